// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.structure.structures.JigsawStructure, written from this mod's calls; not the real thing.
package net.minecraft.world.level.levelgen.structure.structures;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Optional;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/** Jigsaw structures need template pools, which are not stood in; they find no place to generate. */
public final class JigsawStructure extends Structure {
    public static final Codec<JigsawStructure> f_227604_ = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(JigsawStructure input, DynamicOps<T> ops, T prefix) {
            return DataResult.error(() -> "Jigsaw structures are not supported here");
        }

        @Override
        public <T> DataResult<Pair<JigsawStructure, T>> decode(DynamicOps<T> ops, T input) {
            return DataResult.error(() -> "Jigsaw structures are not supported here");
        }
    };

    public JigsawStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public Optional<GenerationStub> m_214086_(GenerationContext context) {
        return Optional.empty();
    }

    @Override
    public StructureType<?> m_213658_() {
        StructureType<JigsawStructure> type = () -> f_227604_;
        return type;
    }
}
