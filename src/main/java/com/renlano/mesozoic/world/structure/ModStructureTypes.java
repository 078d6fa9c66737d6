/*
 * Holds two deferred registers in the mesozoic namespace, one for structure types and one for
 * structure processor types. Each register has one entry whose type supplies the codec of
 * TerrainValidatedStructure or VolcanoTerminalProcessor. Those classes read the RegistryObjects
 * here from their type methods, so the registers must be attached and filled before a type is
 * requested.
 */
package com.renlano.mesozoic.world.structure;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModStructureTypes {
    public static final DeferredRegister<StructureType<?>> TYPES =
            DeferredRegister.create(Registries.f_256938_, "mesozoic");
    public static final RegistryObject<StructureType<TerrainValidatedStructure>> TERRAIN_VALIDATED =
            TYPES.register("terrain_validated", () -> () -> TerrainValidatedStructure.CODEC);

    public static final DeferredRegister<StructureProcessorType<?>> PROCESSORS =
            DeferredRegister.create(Registries.f_256983_, "mesozoic");
    public static final RegistryObject<StructureProcessorType<VolcanoTerminalProcessor>> VOLCANO_TERMINAL =
            PROCESSORS.register("volcano_terminal", () -> () -> VolcanoTerminalProcessor.CODEC);

    private ModStructureTypes() { }
}
