package com.renlano.mesozoic.space.suit.tier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

/**
 * Each constant supplies armor values and environmental limits. BASE_DURABILITY and
 * slotProtections hold four entries each: BASE_DURABILITY boots first, by slot index, and
 * slotProtections helmet first, in the order of ArmorItem.Type.
 */
public enum PlanetarySuitTier implements ArmorMaterial {

    /**
     * Mark I 'Artemis' — EVA em vácuo.
     * Baixa pressão interna (150 kPa). Vulnerável a atmosferas corrosivas.
     */
    MARK_I_ARTEMIS(
            "mark1_artemis", "Mark I 'Artemis' (EVA Vácuo & Baixa Pressão)",
            38, new int[]{3, 7, 6, 3}, 15, 2.0F, 0.05F,
            0.0F, 150.0F, -150.0F, 120.0F, 2.5F, false, false,
            "models/gltf/space/suit_eva_artemis_mark1.glb"
    ),

    /**
     * Mark II 'Vulcan Hephaestus' — hiperbárico.
     * Resistente a 120 bar e à corrosão por chuva de ácido H2SO4.
     */
    MARK_II_HEPHAESTUS(
            "mark2_hephaestus", "Mark II 'Vulcan Hephaestus' (Hiperbárico 120 bar & Anti-Ácido)",
            65, new int[]{5, 10, 8, 5}, 18, 4.0F, 0.25F,
            0.0F, 12000.0F, -80.0F, 550.0F, 8.0F, true, false,
            "models/gltf/space/suit_hephaestus_mark2.glb"
    ),

    /**
     * Mark III 'Helios Sentinel' — reflexão solar.
     * Tolera até 480°C e 45 Sv/h.
     */
    MARK_III_HELIOS(
            "mark3_helios", "Mark III 'Helios Sentinel' (Reflexão Solar 98% & Nanotubos)",
            48, new int[]{4, 8, 7, 4}, 20, 3.0F, 0.10F,
            0.0F, 250.0F, -185.0F, 480.0F, 45.0F, false, false,
            "models/gltf/space/suit_helios_mark3.glb"
    ),

    /**
     * Mark IV 'Aegis Toroid' — blindagem magnetosférica.
     * Resistência a radiação de até 200 Sv/h.
     */
    MARK_IV_AEGIS(
            "mark4_aegis", "Mark IV 'Aegis Toroid' (Blindagem Magnetosférica 200 Sv/h)",
            58, new int[]{5, 9, 8, 4}, 22, 3.5F, 0.15F,
            0.0F, 600.0F, -175.0F, 180.0F, 200.0F, false, false,
            "models/gltf/space/suit_aegis_mark4.glb"
    ),

    /**
     * Mark V 'Cryo-Titan Abzu' — criogênico.
     * Tolera até -240°C e é imune a metano e N2 líquido.
     */
    MARK_V_ABZU(
            "mark5_abzu", "Mark V 'Cryo-Titan Abzu' (Aerogel + RTG Pu-238 até -240°C)",
            54, new int[]{4, 9, 7, 4}, 20, 3.2F, 0.15F,
            0.0F, 5000.0F, -240.0F, 140.0F, 15.0F, false, true,
            "models/gltf/space/suit_cryo_abzu_mark5.glb"
    );

    /**
     * Durability is the BASE_DURABILITY entry times the multiplier, for example 13 × 38 = 494 for
     * MARK_I_ARTEMIS at index 0.
     */
    private static final int[] BASE_DURABILITY = {13, 15, 16, 11};

    public final String id;
    public final String ptName;
    private final int durabilityMultiplier;
    private final int[] slotProtections;
    private final int enchantmentValue;
    private final float toughness;
    private final float knockbackResistance;

    public final float minPressureKpa;
    public final float maxPressureKpa;
    /**
     * minTempCelsius must not exceed maxTempCelsius, or the inclusive check in
     * SuitThermalRegulator never passes.
     */
    public final float minTempCelsius;
    public final float maxTempCelsius;
    public final float maxRadiationSvPerHour;
    public final boolean sulfuricAcidImmune;
    public final boolean cryoHydrocarbonImmune;

    public final String glbModelPath;

    PlanetarySuitTier(String id, String ptName, int durabilityMultiplier, int[] slotProtections,
                      int enchantmentValue, float toughness, float knockbackResistance,
                      float minPressureKpa, float maxPressureKpa, float minTempCelsius,
                      float maxTempCelsius, float maxRadiationSvPerHour, boolean sulfuricAcidImmune,
                      boolean cryoHydrocarbonImmune, String glbModelPath) {
        this.id = id;
        this.ptName = ptName;
        this.durabilityMultiplier = durabilityMultiplier;
        // The array is stored as given, and m_7366_ reads from it directly.
        this.slotProtections = slotProtections;
        this.enchantmentValue = enchantmentValue;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;

        this.minPressureKpa = minPressureKpa;
        this.maxPressureKpa = maxPressureKpa;
        this.minTempCelsius = minTempCelsius;
        this.maxTempCelsius = maxTempCelsius;
        this.maxRadiationSvPerHour = maxRadiationSvPerHour;
        this.sulfuricAcidImmune = sulfuricAcidImmune;
        this.cryoHydrocarbonImmune = cryoHydrocarbonImmune;
        this.glbModelPath = glbModelPath;
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        // The index must be 0 to 3. A larger value throws ArrayIndexOutOfBoundsException.
        return BASE_DURABILITY[type.m_266308_().m_20749_()] * this.durabilityMultiplier;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return this.slotProtections[type.ordinal()];
    }

    @Override
    public int m_6646_() {
        return this.enchantmentValue;
    }

    @Override
    public SoundEvent m_7344_() {
        // All tiers share this sound and the ingredient below; only the per-constant fields differ
        // between tiers.
        return SoundEvents.f_11679_;
    }

    @Override
    public Ingredient m_6230_() {
        return Ingredient.m_43929_(new ItemLike[]{Items.f_42416_});
    }

    @Override
    public String m_6082_() {
        // This name is built from id just like the texture path in getArmorTexture, so renaming id
        // changes both.
        return "mesozoic:space_" + this.id;
    }

    @Override
    public float m_6651_() {
        return this.toughness;
    }

    @Override
    public float m_6649_() {
        return this.knockbackResistance;
    }
}
