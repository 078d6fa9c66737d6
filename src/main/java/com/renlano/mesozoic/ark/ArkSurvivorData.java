/*
 * Holds one player's survivor profile: appearance choices, body proportions, progression counters,
 * boss and engram bitmasks, tribe details and a currency balance. Values are checked on the way
 * in: body proportions pass through a finite-value clamp, most counters are floored at zero or
 * one, and enum indexes are range-checked when loading. The same state travels two ways: as a
 * compound tag stored under NBT_KEY inside the player's persisted data (get, set, save), and as a
 * byte buffer through encode and decode, whose field order must stay identical. Boss kills set the
 * ascension tier, which in turn raises the level cap and the engram points a respec grants.
 */
package com.renlano.mesozoic.ark;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class ArkSurvivorData {
    /**
     * Each localized enum below returns its Portuguese label when the flag is true and the English
     * one otherwise. Their ordinals, not their names, are what saveTo and encode store, so
     * reordering or inserting constants changes how saved profiles and packets are read back.
     */
    public enum Gender {
        MALE("Male", "Homem"),
        FEMALE("Female", "Mulher");

        public final String en;
        public final String pt;
        Gender(String en, String pt) { this.en = en; this.pt = pt; }
        public String getDisplayName(boolean ptBr) { return ptBr ? pt : en; }
    }

    public enum HairStyle {
        SHORT("Short Cut", "Curto"),
        PONYTAIL("Ponytail", "Rabo de Cavalo"),
        DREADLOCKS("Braided Dreads", "Dreadlocks"),
        WILD_CAVEMAN("Wild Caveman", "Homem das Cavernas"),
        BALD("Bald", "Careca");

        public final String en;
        public final String pt;
        HairStyle(String en, String pt) { this.en = en; this.pt = pt; }
        public String getDisplayName(boolean ptBr) { return ptBr ? pt : en; }
    }

    public enum FacialHair {
        NONE("None", "Nenhuma"),
        FULL_BEARD("Full Beard", "Barba Completa"),
        STUBBLE("Stubble", "Por Fazer"),
        GOATEE("Goatee", "Cavanhaque"),
        MUSTACHE("Mustache", "Bigode");

        public final String en;
        public final String pt;
        FacialHair(String en, String pt) { this.en = en; this.pt = pt; }
        public String getDisplayName(boolean ptBr) { return ptBr ? pt : en; }
    }

    public enum HairColor {
        BROWN(0x4A2E1B, "Brown", "Castanho"),
        BLACK(0x1F1F1F, "Black", "Preto"),
        BLONDE(0xD4B86A, "Blonde", "Loiro"),
        RED(0x8C331B, "Auburn / Red", "Ruivo"),
        GRAY(0x9E9E9E, "Silver / Gray", "Grisalho");

        public final int rgb;
        public final String en;
        public final String pt;
        HairColor(int rgb, String en, String pt) { this.rgb = rgb; this.en = en; this.pt = pt; }
        public String getDisplayName(boolean ptBr) { return ptBr ? pt : en; }
    }

    public enum SkinTone {
        FAIR(0xF3D2B8, "Fair", "Claro 1"),
        TAN(0xE0AE85, "Tan", "Moreno Claro"),
        WARM_OLIVE(0xC58752, "Olive", "Moreno"),
        DEEP_BRONZE(0x8C562B, "Deep Bronze", "Bronze Escuro"),
        DARK(0x4E3420, "Dark", "Retinto");

        public final int rgb;
        public final String en;
        public final String pt;
        SkinTone(int rgb, String en, String pt) { this.rgb = rgb; this.en = en; this.pt = pt; }
        public String getDisplayName(boolean ptBr) { return ptBr ? pt : en; }
    }

    /**
     * StatType ordinals index the statPoints array, so the array length and the saved
     * ArkStatPoints layout both follow this declaration order.
     */
    public enum StatType {
        HEALTH("Health", "Vida (HP)", 0xFFE84C52),
        STAMINA("Stamina", "Estamina (Vigor)", 0xFF00E5A3),
        OXYGEN("Oxygen", "Oxigênio (Mergulho)", 0xFF38C8FF),
        FOOD("Food & Water", "Metabolismo (Fome)", 0xFFFFB343),
        WEIGHT("Weight", "Peso (Carga/Alcance)", 0xFFD896FF),
        MELEE("Melee Damage", "Dano Corpo a Corpo", 0xFFFF5E3A),
        SPEED("Movement Speed", "Velocidade", 0xFF71F0C2),
        FORTITUDE("Fortitude & Craft", "Fortitude & Criação", 0xFFFFE066);

        public final String en;
        public final String pt;
        public final int color;
        StatType(String en, String pt, int color) { this.en = en; this.pt = pt; this.color = color; }
        public String label(boolean ptBr) { return ptBr ? pt : en; }
    }

    /**
     * Each perk's ordinal is its bit in engramsMask, and its cost feeds getTotalSpentEngramPoints;
     * an int mask can represent at most 32 perks.
     */
    public enum EngramPerk {
        BEAST_WHISPERER(15, "Beast Whisperer", "Domador Primitivo",
                "+35% Taming Speed & +25% Taming Effectiveness",
                "+35% Velocidade de Domesticação e +25% Níveis Bônus"),
        NARCOTIC_STRIKER(20, "Narcotic Striker", "Punho Narcótico",
                "+50% Torpor inflicted with clubs, prods & darts",
                "+50% de Torpor aplicado com clavas, bastões e dardos"),
        CHITIN_CARAPACE(25, "Chitin Carapace", "Couraça de Quitina",
                "+4 Natural Armor & -15% dino bite damage",
                "+4 Armadura Natural permanente e -15% dano de dinos"),
        AQUATIC_LUNGS(25, "Ichthyosaur Lungs", "Pulmões de Ictiossauro",
                "3x Underwater Breath & Abyssal Night Vision",
                "3x Fôlego Subaquático e Visão Noturna nos oceanos"),
        THERMAL_HOMEOSTASIS(30, "Endothermic Blood", "Sangue Endotérmico",
                "Immunity to freezing, heatstroke, poison & hunger rot",
                "Imunidade a frio extremo, calor, veneno e intoxicação"),
        ALPHA_PACK_IMPRINT(35, "Alpha Imprint Link", "Elo Alfa de Imprinting",
                "Tamed dinos near you gain +25% Damage & +20% Defense",
                "Seus dinos próximos ganham +25% Dano e +20% Defesa"),
        TEK_SCHOLAR(40, "Paleotech Scholar", "Erudito Paleotécnico",
                "+35% Survivor & Dino XP gain from all sources",
                "+35% de XP ganho para você e seus dinossauros"),
        HOMO_DEUS_OVERDRIVE(60, "Homo Deus Overdrive", "Sobrecarga Homo Deus",
                "Continuous bio-regeneration & predator intimidation aura",
                "Regeneração celular contínua e aura que intimida predadores");

        public final int cost;
        public final String enName;
        public final String ptName;
        public final String enDesc;
        public final String ptDesc;

        EngramPerk(int cost, String enName, String ptName, String enDesc, String ptDesc) {
            this.cost = cost;
            this.enName = enName;
            this.ptName = ptName;
            this.enDesc = enDesc;
            this.ptDesc = ptDesc;
        }
        public String title(boolean pt) { return pt ? ptName : enName; }
        public String desc(boolean pt) { return pt ? ptDesc : enDesc; }
    }

    /**
     * These defaults are what a player with no stored profile gets, and what loadFrom keeps for
     * any guarded key that is absent.
     */
    private Gender gender = Gender.MALE;
    private HairStyle hairStyle = HairStyle.SHORT;
    private FacialHair facialHair = FacialHair.NONE;
    private HairColor hairColor = HairColor.BROWN;
    private SkinTone skinTone = SkinTone.TAN;

    /**
     * Body proportions are multipliers around 1.0; the setters below clamp each one to its own
     * range.
     */
    private float height = 1.0f;
    private float build = 1.0f;
    private float headSize = 1.0f;
    private float armLength = 1.0f;
    private float legLength = 1.0f;

    private boolean hasCreatedSurvivor = false;
    private boolean hasImplant = false;
    private boolean inArkWorld = false;

    private int survivorLevel = 1;
    private int survivorXp = 0;
    private int availableStatPoints = 0;
    /**
     * The starting 15 engram points match the base of 15 used by mindwipeRespec and by loadFrom's
     * fallback.
     */
    private int engramPoints = 15;
    /**
     * Bit i is set when the EngramPerk with ordinal i is unlocked.
     */
    private int engramsMask = 0;
    /**
     * Bit i records boss index i; getAscensionTier only looks at bits 0 to 5.
     */
    private int bossKillsMask = 0;

    private int tamedDinosCount = 0;
    private boolean implantBioVision = false;

    private int daysSurvived = 1;
    private String selectedSpawnZone = "South Zone 1";
    private ResourceLocation selectedDimension = new ResourceLocation("minecraft", "overworld");
    /**
     * One entry per StatType, indexed by ordinal; entries hold spent points, not the values shown
     * by formatStatValue.
     */
    private final int[] statPoints = new int[StatType.values().length];

    /**
     * An empty string rather than null means no tribe. The getters also map null to empty because
     * decode and loadFrom assign these fields directly instead of going through setTribeInfo.
     */
    private String tribeId = "";
    private String tribeName = "";
    private String tribeRank = "";

    /**
     * The starting balance of 100 is also the value loadFrom and decode use when no balance is
     * present.
     */
    private int paleoCredits = 100;
    private int completedContracts = 0;

    public Gender getGender() { return gender; }
    public void setGender(Gender gender) { this.gender = gender; }
    public HairStyle getHairStyle() { return hairStyle; }
    public void setHairStyle(HairStyle hairStyle) { this.hairStyle = hairStyle; }
    public FacialHair getFacialHair() { return facialHair; }
    public void setFacialHair(FacialHair facialHair) { this.facialHair = facialHair; }
    public HairColor getHairColor() { return hairColor; }
    public void setHairColor(HairColor hairColor) { this.hairColor = hairColor; }
    public SkinTone getSkinTone() { return skinTone; }
    public void setSkinTone(SkinTone skinTone) { this.skinTone = skinTone; }

    /**
     * Non-finite input (NaN or either infinity) takes the fallback instead of a bound, because
     * Math.min and Math.max would pass NaN straight through. Example: setHeight(2.0f) stores 1.3f,
     * and setHeight(Float.NaN) stores 1.0f.
     */
    private static float clampFinite(float v, float min, float max, float fallback) {
        if (!Float.isFinite(v)) return fallback;
        return Math.max(min, Math.min(max, v));
    }

    public float getHeight() { return height; }
    public void setHeight(float height) { this.height = clampFinite(height, 0.7f, 1.3f, 1.0f); }

    /**
     * Build allows up to 1.4, a wider range than height and head size; arm and leg length use the
     * narrower 0.8 to 1.2.
     */
    public float getBuild() { return build; }
    public void setBuild(float build) { this.build = clampFinite(build, 0.7f, 1.4f, 1.0f); }

    public float getHeadSize() { return headSize; }
    public void setHeadSize(float headSize) { this.headSize = clampFinite(headSize, 0.7f, 1.3f, 1.0f); }

    public float getArmLength() { return armLength; }
    public void setArmLength(float armLength) { this.armLength = clampFinite(armLength, 0.8f, 1.2f, 1.0f); }

    public float getLegLength() { return legLength; }
    public void setLegLength(float legLength) { this.legLength = clampFinite(legLength, 0.8f, 1.2f, 1.0f); }

    public boolean hasCreatedSurvivor() { return hasCreatedSurvivor; }
    public void setHasCreatedSurvivor(boolean hasCreatedSurvivor) { this.hasCreatedSurvivor = hasCreatedSurvivor; }

    public boolean hasImplant() { return hasImplant; }
    public void setHasImplant(boolean hasImplant) { this.hasImplant = hasImplant; }

    public boolean isInArkWorld() { return inArkWorld; }
    public void setInArkWorld(boolean inArkWorld) { this.inArkWorld = inArkWorld; }

    public int getSurvivorLevel() { return survivorLevel; }
    /**
     * Clamped to 1..getMaxSurvivorLevel(), so with no bosses recorded setSurvivorLevel(130) stores
     * 105. Record boss kills first when the higher cap matters. A level stored earlier is not
     * re-clamped if the cap changes later.
     */
    public void setSurvivorLevel(int level) { this.survivorLevel = Math.max(1, Math.min(getMaxSurvivorLevel(), level)); }

    public int getSurvivorXp() { return survivorXp; }
    public void setSurvivorXp(int xp) { this.survivorXp = Math.max(0, xp); }

    /**
     * Quadratic XP curve based on the current level. Example: level 1 needs 80 + 0 + 3 = 83, and
     * level 10 needs 80 + 405 + 300 = 785.
     */
    public int getXpForNextLevel() {
        return 80 + (survivorLevel - 1) * 45 + survivorLevel * survivorLevel * 3;
    }

    /**
     * The cap rises with ascension tier: 105 at tier 0, then 120, 135 and 155.
     */
    public int getMaxSurvivorLevel() {
        return switch (getAscensionTier()) {
            case 1 -> 120;
            case 2 -> 135;
            case 3 -> 155;
            default -> 105;
        };
    }

    public int getMaxAllowedLevel() {
        return getMaxSurvivorLevel();
    }

    /**
     * Counts the defeated bosses among bits 0 to 5. Bit 5 on its own forces tier 3, and bit 4 on
     * its own forces at least tier 2. Example: mask 0b000011 counts two bosses and gives tier 1;
     * mask 0b010000 gives tier 2 through the bit-4 rule; mask 0b100000 gives tier 3.
     */
    public int getAscensionTier() {
        int bosses = Integer.bitCount(bossKillsMask & 0x3F);
        if (bosses >= 5 || (bossKillsMask & (1 << 5)) != 0) return 3;
        if (bosses >= 3 || (bossKillsMask & (1 << 4)) != 0) return 2;
        if (bosses >= 1) return 1;
        return 0;
    }

    /**
     * Only ORs bits in, so it can raise the tier but never lower it, and zero or negative input
     * changes nothing. 49 sets bits 0, 4 and 5, which getAscensionTier reads as tier 3 through bit
     * 5. 17 sets bits 0 and 4, giving tier 2 through bit 4. 1 sets bit 0, giving tier 1.
     */
    public void setAscensionTier(int tier) {
        if (tier >= 3) {
            bossKillsMask |= 49;
        } else if (tier == 2) {
            bossKillsMask |= 17;
        } else if (tier == 1) {
            bossKillsMask |= 1;
        }
    }

    /**
     * The strings begin with section-sign formatting codes that Minecraft renders as colour and
     * style, so callers display them as they are.
     */
    public String getAscensionName(boolean pt) {
        return switch (getAscensionTier()) {
            case 1 -> pt ? "§aAscensão Gamma (Esmeralda)" : "§aGamma Ascension (Emerald)";
            case 2 -> pt ? "§6Ascensão Beta (Ouro Cobalto)" : "§6Beta Ascension (Cobalt Gold)";
            case 3 -> pt ? "§d§lAscensão Alpha // Homo Deus" : "§d§lAlpha Ascension // Homo Deus";
            default -> pt ? "§bImplante Beta-Zero (Padrão)" : "§bBeta-Zero Implant (Standard)";
        };
    }

    public int getAvailableStatPoints() { return availableStatPoints; }
    public void setAvailableStatPoints(int pts) { this.availableStatPoints = Math.max(0, pts); }

    public int getEngramPoints() { return engramPoints; }
    public void setEngramPoints(int ep) { this.engramPoints = Math.max(0, ep); }

    public int getEngramsMask() { return engramsMask; }
    /**
     * Replaces the mask wholesale with no check; set bits beyond the declared perks are ignored by
     * the loops over EngramPerk.values().
     */
    public void setEngramsMask(int mask) { this.engramsMask = mask; }

    public boolean hasEngram(EngramPerk perk) { return (engramsMask & (1 << perk.ordinal())) != 0; }
    /**
     * Neither checks nor deducts engramPoints, so callers must do the cost bookkeeping themselves.
     */
    public void unlockEngram(EngramPerk perk) { engramsMask |= (1 << perk.ordinal()); }

    public int getBossKillsMask() { return bossKillsMask; }
    public void setBossKillsMask(int mask) { this.bossKillsMask = mask; }

    /**
     * The index is used as a shift amount, and Java uses only the low five bits of an int shift,
     * so index 32 lands on bit 0.
     */
    public boolean hasDefeatedBoss(int index) { return (bossKillsMask & (1 << index)) != 0; }
    public void recordBossKill(int index) { bossKillsMask |= (1 << index); }

    public int getTamedDinosCount() { return tamedDinosCount; }
    public void setTamedDinosCount(int count) { this.tamedDinosCount = Math.max(0, count); }

    public boolean isImplantBioVision() { return implantBioVision; }
    public void setImplantBioVision(boolean active) { this.implantBioVision = active; }

    public int getStatPoints(StatType type) { return statPoints[type.ordinal()]; }
    /**
     * Negative input is stored as 0. availableStatPoints is not adjusted here, so spending a point
     * needs a separate setAvailableStatPoints call.
     */
    public void setStatPoints(StatType type, int pts) { this.statPoints[type.ordinal()] = Math.max(0, pts); }

    /**
     * Total points spent across all stats; loadFrom uses it to rebuild availableStatPoints when
     * that key is missing.
     */
    public int getTotalSpentStatPoints() {
        int sum = 0;
        for (int p : statPoints) sum += p;
        return sum;
    }

    /**
     * Sums the cost of each unlocked perk. With BEAST_WHISPERER and NARCOTIC_STRIKER unlocked it
     * returns 15 + 20 = 35.
     */
    public int getTotalSpentEngramPoints() {
        int sum = 0;
        for (EngramPerk perk : EngramPerk.values()) {
            if (hasEngram(perk)) sum += perk.cost;
        }
        return sum;
    }

    /**
     * Turns spent points into a display string for each stat. Examples: MELEE with 4 points gives
     * 120%, SPEED with 3 gives 104.5%, OXYGEN with 2 gives 140, and FORTITUDE with 5 gives 10.
     * String.format uses the default locale, so the decimal separator for SPEED can vary. The
     * switch expression covers every constant, so adding a StatType needs a new case here before
     * the code compiles.
     */
    public String formatStatValue(StatType type) {
        int pts = getStatPoints(type);
        return switch (type) {
            case HEALTH -> String.format("%.0f", 100f + pts * 10f);
            case STAMINA -> String.format("%.0f", 100f + pts * 10f);
            case OXYGEN -> String.format("%.0f", 100f + pts * 20f);
            case FOOD -> String.format("%.0f", 100f + pts * 10f);
            case WEIGHT -> String.format("%.0f", 100f + pts * 10f);
            case MELEE -> String.format("%.0f%%", 100f + pts * 5f);
            case SPEED -> String.format("%.1f%%", 100f + pts * 1.5f);
            case FORTITUDE -> String.format("%.0f", pts * 2f);
        };
    }

    /**
     * Clears every stat and engram, then refunds points computed from level and tier rather than
     * from what was actually spent. Example: level 10 at tier 1 gets 9 stat points and 15 + 9 × 14
     * + 25 = 166 engram points.
     */
    public void mindwipeRespec() {
        int totalEarnedStats = Math.max(0, survivorLevel - 1);
        for (int i = 0; i < statPoints.length; i++) {
            statPoints[i] = 0;
        }
        availableStatPoints = totalEarnedStats;
        
        int totalEarnedEp = 15 + (survivorLevel - 1) * 14 + getAscensionTier() * 25;
        engramsMask = 0;
        engramPoints = totalEarnedEp;
    }

    public int getDaysSurvived() { return daysSurvived; }
    /**
     * Days are floored at 1 here, while loadFrom and decode store the raw value.
     */
    public void setDaysSurvived(int days) { this.daysSurvived = Math.max(1, days); }

    public String getSelectedSpawnZone() { return selectedSpawnZone; }
    public void setSelectedSpawnZone(String zone) { this.selectedSpawnZone = zone; }

    public ResourceLocation getSelectedDimension() { return selectedDimension; }
    public void setSelectedDimension(ResourceLocation dim) { this.selectedDimension = dim; }

    public String getTribeId() { return tribeId == null ? "" : tribeId; }
    public String getTribeName() { return tribeName == null ? "" : tribeName; }
    public String getTribeRank() { return tribeRank == null ? "" : tribeRank; }
    /**
     * A tribe exists only when the id is non-null and non-empty; the name and rank are not
     * consulted.
     */
    public boolean hasTribe() { return tribeId != null && !tribeId.isEmpty(); }
    public void setTribeInfo(String id, String name, String rank) {
        this.tribeId = id == null ? "" : id;
        this.tribeName = name == null ? "" : name;
        this.tribeRank = rank == null ? "" : rank;
    }

    public int getPaleoCredits() { return paleoCredits; }
    public void setPaleoCredits(int credits) { this.paleoCredits = Math.max(0, credits); }
    /**
     * Adds a signed delta. A spend larger than the balance leaves 0 instead of a negative value,
     * so callers that need to refuse such a spend must check the balance first.
     */
    public void addPaleoCredits(int delta) { this.paleoCredits = Math.max(0, this.paleoCredits + delta); }

    public int getCompletedContracts() { return completedContracts; }
    public void incrementCompletedContracts() { this.completedContracts++; }

    public static final String NBT_KEY = "MesozoicArkSurvivor";
    /**
     * Thread-safe map keyed by player UUID. As a ConcurrentHashMap it rejects null keys and
     * values.
     */
    public static final Map<UUID, ArkSurvivorData> CLIENT_CACHE = new ConcurrentHashMap<>();

    /**
     * Writes every field under a fixed key. Enums go in as ordinals, the dimension as its string
     * form, and tribe values through the getters so that null is written as empty. The keys must
     * match the ones loadFrom reads.
     */
    public void saveTo(CompoundTag tag) {
        tag.m_128405_("Gender", gender.ordinal());
        tag.m_128405_("HairStyle", hairStyle.ordinal());
        tag.m_128405_("FacialHair", facialHair.ordinal());
        tag.m_128405_("HairColor", hairColor.ordinal());
        tag.m_128405_("SkinTone", skinTone.ordinal());
        tag.m_128350_("Height", height);
        tag.m_128350_("Build", build);
        tag.m_128350_("HeadSize", headSize);
        tag.m_128350_("ArmLength", armLength);
        tag.m_128350_("LegLength", legLength);
        tag.m_128379_("HasCreatedSurvivor", hasCreatedSurvivor);
        tag.m_128379_("HasImplant", hasImplant);
        tag.m_128379_("InArkWorld", inArkWorld);
        tag.m_128405_("SurvivorLevel", survivorLevel);
        tag.m_128405_("SurvivorXp", survivorXp);
        tag.m_128405_("AvailableStatPoints", availableStatPoints);
        tag.m_128405_("EngramPoints", engramPoints);
        tag.m_128405_("EngramsMask", engramsMask);
        tag.m_128405_("BossKillsMask", bossKillsMask);
        tag.m_128405_("TamedDinosCount", tamedDinosCount);
        tag.m_128379_("ImplantBioVision", implantBioVision);
        tag.m_128385_("ArkStatPoints", statPoints);
        tag.m_128405_("DaysSurvived", daysSurvived);
        tag.m_128359_("SpawnZone", selectedSpawnZone);
        tag.m_128359_("Dimension", selectedDimension.toString());
        tag.m_128359_("TribeId", getTribeId());
        tag.m_128359_("TribeName", getTribeName());
        tag.m_128359_("TribeRank", getTribeRank());
        tag.m_128405_("PaleoCredits", paleoCredits);
        tag.m_128405_("CompletedContracts", completedContracts);
    }

    /**
     * Most reads are guarded by a key check, so an absent key keeps the instance's current value,
     * which is the field default on a fresh instance. Enum indexes outside an enum's range are
     * ignored, body proportions pass through the clamping setters, and counters are floored. The
     * level is floored at 1 but not capped to getMaxSurvivorLevel.
     */
    public void loadFrom(CompoundTag tag) {
        if (tag.m_128441_("Gender")) {
            int g = tag.m_128451_("Gender");
            if (g >= 0 && g < Gender.values().length) gender = Gender.values()[g];
        }
        if (tag.m_128441_("HairStyle")) {
            int h = tag.m_128451_("HairStyle");
            if (h >= 0 && h < HairStyle.values().length) hairStyle = HairStyle.values()[h];
        }
        if (tag.m_128441_("FacialHair")) {
            int f = tag.m_128451_("FacialHair");
            if (f >= 0 && f < FacialHair.values().length) facialHair = FacialHair.values()[f];
        }
        if (tag.m_128441_("HairColor")) {
            int c = tag.m_128451_("HairColor");
            if (c >= 0 && c < HairColor.values().length) hairColor = HairColor.values()[c];
        }
        if (tag.m_128441_("SkinTone")) {
            int s = tag.m_128451_("SkinTone");
            if (s >= 0 && s < SkinTone.values().length) skinTone = SkinTone.values()[s];
        }
        if (tag.m_128441_("Height")) setHeight(tag.m_128457_("Height"));
        if (tag.m_128441_("Build")) setBuild(tag.m_128457_("Build"));
        if (tag.m_128441_("HeadSize")) setHeadSize(tag.m_128457_("HeadSize"));
        if (tag.m_128441_("ArmLength")) setArmLength(tag.m_128457_("ArmLength"));
        if (tag.m_128441_("LegLength")) setLegLength(tag.m_128457_("LegLength"));
        if (tag.m_128441_("HasCreatedSurvivor")) hasCreatedSurvivor = tag.m_128471_("HasCreatedSurvivor");
        if (tag.m_128441_("HasImplant")) hasImplant = tag.m_128471_("HasImplant");
        if (tag.m_128441_("InArkWorld")) inArkWorld = tag.m_128471_("InArkWorld");
        if (tag.m_128441_("SurvivorLevel")) survivorLevel = Math.max(1, tag.m_128451_("SurvivorLevel"));
        if (tag.m_128441_("SurvivorXp")) survivorXp = Math.max(0, tag.m_128451_("SurvivorXp"));
        if (tag.m_128441_("EngramsMask")) engramsMask = tag.m_128451_("EngramsMask");
        if (tag.m_128441_("BossKillsMask")) bossKillsMask = tag.m_128451_("BossKillsMask");
        if (tag.m_128441_("TamedDinosCount")) tamedDinosCount = tag.m_128451_("TamedDinosCount");
        if (tag.m_128441_("ImplantBioVision")) implantBioVision = tag.m_128471_("ImplantBioVision");
        // Copies up to the shorter of the stored and current array lengths. A stored array with
        // fewer stats leaves the remaining entries as they were, and extra stored entries are
        // dropped.
        if (tag.m_128441_("ArkStatPoints")) {
            int[] arr = tag.m_128465_("ArkStatPoints");
            for (int i = 0; i < Math.min(arr.length, statPoints.length); i++) {
                statPoints[i] = Math.max(0, arr[i]);
            }
        }
        // Must run after the level and the stat array are loaded, because the fallback derives
        // free points from them. Example: level 5 with 3 points spent gives 5 - 1 - 3 = 1.
        if (tag.m_128441_("AvailableStatPoints")) {
            availableStatPoints = Math.max(0, tag.m_128451_("AvailableStatPoints"));
        } else {
            availableStatPoints = Math.max(0, survivorLevel - 1 - getTotalSpentStatPoints());
        }
        // Likewise needs EngramsMask to be read already. Example: level 3 with BEAST_WHISPERER and
        // NARCOTIC_STRIKER unlocked gives 15 + 2 × 14 - 35 = 8.
        if (tag.m_128441_("EngramPoints")) {
            engramPoints = Math.max(0, tag.m_128451_("EngramPoints"));
        } else {
            engramPoints = Math.max(0, 15 + (survivorLevel - 1) * 14 - getTotalSpentEngramPoints());
        }
        if (tag.m_128441_("DaysSurvived")) daysSurvived = tag.m_128451_("DaysSurvived");
        if (tag.m_128441_("SpawnZone")) selectedSpawnZone = tag.m_128461_("SpawnZone");
        if (tag.m_128441_("Dimension")) {
            String dim = tag.m_128461_("Dimension");
            // An empty stored string keeps the existing dimension instead of being parsed.
            if (!dim.isEmpty()) {
                selectedDimension = ResourceLocation.m_135820_(dim);
            }
        }
        tribeId = tag.m_128461_("TribeId");
        tribeName = tag.m_128461_("TribeName");
        tribeRank = tag.m_128461_("TribeRank");
        // A missing PaleoCredits key resets the balance to 100 rather than keeping the current
        // one.
        paleoCredits = tag.m_128441_("PaleoCredits") ? Math.max(0, tag.m_128451_("PaleoCredits")) : 100;
        completedContracts = Math.max(0, tag.m_128451_("CompletedContracts"));
    }

    /**
     * Writes the fields in a fixed order that decode reads back one for one. The stat loop writes
     * exactly one value per StatType, so both sides must agree on that count. Tribe and economy
     * values come last so that decode can treat them as optional.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(gender.ordinal());
        buf.m_130130_(hairStyle.ordinal());
        buf.m_130130_(facialHair.ordinal());
        buf.m_130130_(hairColor.ordinal());
        buf.m_130130_(skinTone.ordinal());
        buf.writeFloat(height);
        buf.writeFloat(build);
        buf.writeFloat(headSize);
        buf.writeFloat(armLength);
        buf.writeFloat(legLength);
        buf.writeBoolean(hasCreatedSurvivor);
        buf.writeBoolean(hasImplant);
        buf.writeBoolean(inArkWorld);
        buf.m_130130_(survivorLevel);
        buf.m_130130_(survivorXp);
        buf.m_130130_(availableStatPoints);
        buf.m_130130_(engramPoints);
        buf.m_130130_(engramsMask);
        buf.m_130130_(bossKillsMask);
        buf.m_130130_(tamedDinosCount);
        buf.writeBoolean(implantBioVision);
        for (int p : statPoints) buf.m_130130_(p);
        buf.m_130130_(daysSurvived);
        buf.m_130070_(selectedSpawnZone);
        buf.m_130085_(selectedDimension);
        buf.m_130070_(getTribeId());
        buf.m_130070_(getTribeName());
        buf.m_130070_(getTribeRank());
        buf.m_130130_(paleoCredits);
        buf.m_130130_(completedContracts);
    }

    /**
     * Builds a fresh instance and reads in encode's order. Out-of-range enum indexes leave the
     * defaults in place and proportions are clamped again, but level, XP, points, masks and
     * counters are assigned directly, bypassing the setter floors and the level cap.
     */
    public static ArkSurvivorData decode(FriendlyByteBuf buf) {
        ArkSurvivorData data = new ArkSurvivorData();
        int g = buf.m_130242_();
        if (g >= 0 && g < Gender.values().length) data.gender = Gender.values()[g];
        int h = buf.m_130242_();
        if (h >= 0 && h < HairStyle.values().length) data.hairStyle = HairStyle.values()[h];
        int f = buf.m_130242_();
        if (f >= 0 && f < FacialHair.values().length) data.facialHair = FacialHair.values()[f];
        int c = buf.m_130242_();
        if (c >= 0 && c < HairColor.values().length) data.hairColor = HairColor.values()[c];
        int s = buf.m_130242_();
        if (s >= 0 && s < SkinTone.values().length) data.skinTone = SkinTone.values()[s];
        data.setHeight(buf.readFloat());
        data.setBuild(buf.readFloat());
        data.setHeadSize(buf.readFloat());
        data.setArmLength(buf.readFloat());
        data.setLegLength(buf.readFloat());
        data.hasCreatedSurvivor = buf.readBoolean();
        data.hasImplant = buf.readBoolean();
        data.inArkWorld = buf.readBoolean();
        data.survivorLevel = buf.m_130242_();
        data.survivorXp = buf.m_130242_();
        data.availableStatPoints = buf.m_130242_();
        data.engramPoints = buf.m_130242_();
        data.engramsMask = buf.m_130242_();
        data.bossKillsMask = buf.m_130242_();
        data.tamedDinosCount = buf.m_130242_();
        data.implantBioVision = buf.readBoolean();
        for (int i = 0; i < data.statPoints.length; i++) data.statPoints[i] = buf.m_130242_();
        data.daysSurvived = buf.m_130242_();
        data.selectedSpawnZone = buf.m_130277_();
        data.selectedDimension = buf.m_130281_();
        // Tribe and economy fields are optional at the end of the payload
        if (buf.readableBytes() > 0) {
            // When no bytes remain, these keep their defaults: empty tribe strings, 100 credits
            // and 0 contracts. If any bytes remain, all five values are read, so a payload must
            // carry either all of them or none.
            data.tribeId = buf.m_130277_();
            data.tribeName = buf.m_130277_();
            data.tribeRank = buf.m_130277_();
            data.paleoCredits = buf.m_130242_();
            data.completedContracts = buf.m_130242_();
        }
        return data;
    }

    /**
     * Returns a new instance loaded from the NBT_KEY compound inside the player's persisted tag,
     * so a player without one gets all defaults. Changes to the returned object are not stored
     * until it is passed to set or save.
     */
    public static ArkSurvivorData get(Player player) {
        CompoundTag persistent = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        ArkSurvivorData data = new ArkSurvivorData();
        if (persistent.m_128441_(NBT_KEY)) {
            data.loadFrom(persistent.m_128469_(NBT_KEY));
        }
        return data;
    }

    /**
     * Serializes into a new tag that replaces the whole NBT_KEY entry, then puts the persisted
     * compound back under Player.PERSISTED_NBT_TAG in the player's data.
     */
    public static void set(Player player, ArkSurvivorData data) {
        CompoundTag persistent = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        CompoundTag tag = new CompoundTag();
        data.saveTo(tag);
        persistent.m_128365_(NBT_KEY, tag);
        player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persistent);
    }

    /**
     * Same as set.
     */
    public static void save(Player player, ArkSurvivorData data) {
        set(player, data);
    }
}
