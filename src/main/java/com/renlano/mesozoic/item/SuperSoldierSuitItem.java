/*
 * Implements a dyeable chest armor piece whose whole runtime state lives in the stack's NBT:
 * energy, shield, flight and mach flags, a broken flag, per-body-part integrity, the last hit part
 * and the tick the wearer put it on. Putting it on by use stamps the entry tick, plays sounds and
 * pushes the chest slot to the client, and isEnteringSuit then reports the entry window for 50
 * ticks. Broken state, from the flag or from damage at max minus one, is checked by the modifier,
 * enchantment, energy and flight getters, so a broken suit gives no stat bonuses and refuses to
 * spend energy. damageItem is what sets that state, clearing flight, mach mode, shield and every
 * stored power flag.
 */
package com.renlano.mesozoic.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.renlano.mesozoic.client.SuperSoldierSuitClient;
import com.renlano.mesozoic.suit.SuitPower;
import com.renlano.mesozoic.suit.SuitSystems;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.DyeableArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

public class SuperSoldierSuitItem extends DyeableArmorItem {
    /**
     * Each constant holds a short label, a Portuguese label and a bone name; renaming a constant
     * changes both its NBT key and the string getLastHitPart parses, so data saved on existing
     * stacks stops matching.
     */
    public enum BodyPart {
        HEAD("Head", "Cabeça", "Head"),
        TORSO("Torso", "Peito/Torso", "Spine"),
        LEFT_ARM("L.Arm", "Braço Esq.", "UpperArm_L"),
        RIGHT_ARM("R.Arm", "Braço Dir.", "UpperArm_R"),
        LEFT_LEG("L.Leg", "Perna Esq.", "UpperLeg_L"),
        RIGHT_LEG("R.Leg", "Perna Dir.", "UpperLeg_R");

        public final String shortLabel;
        public final String ptLabel;
        public final String boneName;

        BodyPart(String shortLabel, String ptLabel, String boneName) {
            this.shortLabel = shortLabel;
            this.ptLabel = ptLabel;
            this.boneName = boneName;
        }

        /**
         * Gives keys such as "SuitPart_HEAD", one float per part in the stack tag.
         */
        public String tagKey() {
            return "SuitPart_" + this.name();
        }
    }

    private static final UUID SPEED_MODIFIER_UUID = UUID.fromString("d68407cd-85b4-4b5b-8012-9b2f6795f67a");
    private static final UUID ATTACK_MODIFIER_UUID = UUID.fromString("6d7249a0-62be-4977-8c34-eb5c793ffce7");

    /**
     * Built once in the constructor and returned for the chest slot, so all suit stacks share the
     * same unbroken bonuses.
     */
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public SuperSoldierSuitItem(Item.Properties properties) {
        super(new ArmorMaterial() {
            @Override public int m_266425_(ArmorItem.Type type) { return 5000; }
            @Override public int m_7366_(ArmorItem.Type type) { return 20; }
            @Override public int m_6646_() { return 10; }
            @Override public SoundEvent m_7344_() { return SoundEvents.f_11677_; }
            @Override public Ingredient m_6230_() { return Ingredient.f_43901_; }
            @Override public String m_6082_() { return "mesozoic:supersoldier_suit"; }
            @Override public float m_6651_() { return 10.0f; }
            @Override public float m_6649_() { return 1.0F; }
        }, ArmorItem.Type.CHESTPLATE, properties);

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // Uses the parent's chest modifiers rather than the override, because defaultModifiers is
        // still unassigned here and the override would return null.
        builder.putAll(super.m_7167_(EquipmentSlot.CHEST));
        builder.put(Attributes.f_22281_, new AttributeModifier(ATTACK_MODIFIER_UUID, "Suit Strength", 12.0, AttributeModifier.Operation.ADDITION));
        // MULTIPLY_TOTAL with 0.30 scales the final value by 1.3, so a movement speed of 0.1
        // becomes 0.13.
        builder.put(Attributes.f_22279_, new AttributeModifier(SPEED_MODIFIER_UUID, "Suit Speed", 0.30D, AttributeModifier.Operation.MULTIPLY_TOTAL));
        this.defaultModifiers = builder.build();
    }

    /**
     * Energy is always clamped to 0..MAX_ENERGY on read and write.
     */
    public static final int MAX_ENERGY = 100000;
    public static final String TAG_SUIT_ENTER_START = "SuitEnterStartTick";
    /**
     * At 20 ticks per second this is a 2.5 second entry window.
     */
    public static final int SUIT_ENTER_DURATION_TICKS = 50;

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        ItemStack currentChest = player.m_6844_(EquipmentSlot.CHEST);
        // Only an empty chest slot gets the stamp, so a held suit used while another chest piece
        // is worn keeps its old start tick.
        if (currentChest.m_41619_()) {
            held.m_41784_().m_128356_(TAG_SUIT_ENTER_START, level.m_46467_());
        }
        InteractionResultHolder<ItemStack> res = super.m_7203_(level, player, hand);
        ItemStack newChest = player.m_6844_(EquipmentSlot.CHEST);
        // Checks the slot after the parent call, so the entry effects fire only when this item
        // actually ended up in the chest slot.
        if (newChest.m_150930_(this)) {
            triggerSuitEntry(newChest, level, player);
        }
        return res;
    }

    /**
     * Writes the same tick to the stack and to the player's persistent data, and marks the player
     * as wearing the suit, so later logic can compare either source.
     */
    public static void triggerSuitEntry(ItemStack suit, Level level, Player player) {
        if (suit.m_41619_() || level == null) return;
        long now = level.m_46467_();
        suit.m_41784_().m_128356_(TAG_SUIT_ENTER_START, now);
        if (player != null) {
            player.getPersistentData().m_128356_(TAG_SUIT_ENTER_START, now);
            player.getPersistentData().m_128379_("MesoWasWearingSuit", true);
        }
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            // Passing null as the player sends both sounds to every nearby listener, the wearer
            // included.
            level.m_5594_(null, sp.m_20183_(), SoundEvents.f_12312_, SoundSource.PLAYERS, 0.85f, 0.82f);
            level.m_5594_(null, sp.m_20183_(), SoundEvents.f_12008_, SoundSource.PLAYERS, 0.45f, 1.45f);
            // Runs after the NBT writes so the client receives the stamped entry tick.
            syncEquippedSuit(sp);
        }
    }

    /**
     * Returns true only for 0 <= elapsed < 50; a stamp from a later tick, giving negative elapsed,
     * also counts as not entering.
     */
    public static boolean isEnteringSuit(ItemStack suit, Level level) {
        if (suit.m_41619_() || level == null || !suit.m_41782_()) return false;
        if (!suit.m_41783_().m_128441_(TAG_SUIT_ENTER_START)) return false;
        long elapsed = level.m_46467_() - suit.m_41783_().m_128454_(TAG_SUIT_ENTER_START);
        return elapsed >= 0 && elapsed < SUIT_ENTER_DURATION_TICKS;
    }

    public static void syncEquippedSuit(ServerPlayer player) {
        if (player == null || player.f_8906_ == null) return;
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        // Container -2 escreve direto no inventário; índice 38 é o slot do peitoral
        player.f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(-2, 0, 38, chest.m_41777_()));
        player.f_36095_.m_38946_();
    }

    public static float getPartIntegrity(ItemStack stack, BodyPart part) {
        // A part with no stored key reads as fully intact, so fresh stacks show 100% everywhere.
        if (stack.m_41619_() || part == null) return 100f;
        // A broken suit reports 0 for every part whatever is stored.
        if (isBroken(stack)) return 0f;
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(part.tagKey())) return 100f;
        return Math.max(0f, Math.min(100f, tag.m_128457_(part.tagKey())));
    }

    public static void setPartIntegrity(ItemStack stack, BodyPart part, float value) {
        if (stack.m_41619_() || part == null) return;
        stack.m_41784_().m_128350_(part.tagKey(), Math.max(0f, Math.min(100f, value)));
    }

    /**
     * Records the part and hit tick on every positive hit; zero or negative amounts change
     * nothing, not even the last hit.
     */
    public static void damagePart(ItemStack stack, BodyPart part, float amount, long gameTime) {
        if (stack.m_41619_() || part == null || amount <= 0f) return;
        float current = getPartIntegrity(stack, part);
        setPartIntegrity(stack, part, current - amount);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("LastHitPart", part.name());
        tag.m_128356_("LastHitTime", gameTime);
    }

    /**
     * Reads through getPartIntegrity, so while the suit counts as broken every part reads 0 and is
     * written back as just amount, e.g. 25.
     */
    public static void repairAllParts(ItemStack stack, float amount) {
        if (stack.m_41619_() || amount <= 0f) return;
        for (BodyPart part : BodyPart.values()) {
            float cur = getPartIntegrity(stack, part);
            if (cur < 100f) {
                setPartIntegrity(stack, part, Math.min(100f, cur + amount));
            }
        }
    }

    /**
     * Example: a hit stored at tick 1000 with maxAgeTicks 20 is returned up to tick 1020 and null
     * from 1021; a stored tick later than now also yields null.
     */
    public static BodyPart getLastHitPart(ItemStack stack, long currentGameTime, int maxAgeTicks) {
        if (stack.m_41619_() || !stack.m_41782_()) return null;
        CompoundTag tag = stack.m_41783_();
        if (!tag.m_128441_("LastHitPart") || !tag.m_128441_("LastHitTime")) return null;
        long hitTime = tag.m_128454_("LastHitTime");
        if (currentGameTime - hitTime > maxAgeTicks || currentGameTime < hitTime) return null;
        try {
            return BodyPart.valueOf(tag.m_128461_("LastHitPart"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.CHEST) return defaultModifiers;
        return super.m_7167_(slot);
    }

    /**
     * The flag or damage at max minus one both count, since damageItem pins damage there instead
     * of letting the stack reach max.
     */
    public static boolean isBroken(ItemStack stack) {
        return (stack.m_41782_() && stack.m_41783_().m_128471_("SuitBroken"))
                || (stack.m_41763_() && stack.m_41773_() >= stack.m_41776_() - 1);
    }

    /**
     * Example with 10 points: damage drops by 10, not below 0, and each part gains 25 up to 100;
     * if damage reaches 0 the broken flag is cleared and every part is restored to 100.
     */
    public static void repair(ItemStack stack, int points) {
        if (points <= 0) return;
        stack.m_41721_(Math.max(0, stack.m_41773_() - points));
        repairAllParts(stack, (float) points * 2.5f);
        if (stack.m_41773_() == 0) {
            stack.m_41784_().m_128473_("SuitBroken");
            repairAllParts(stack, 100f);
        }
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        // Broken suits give no attribute modifiers at all, not even the base armor values.
        return isBroken(stack) ? ImmutableMultimap.of() : m_7167_(slot);
    }

    public int getEnchantmentLevel(ItemStack stack, Enchantment enchantment) {
        // While broken, only enchantments passing that check keep their level; all others read as
        // 0.
        return isBroken(stack) && !enchantment.m_6589_() ? 0 : EnchantmentHelper.getTagEnchantmentLevel(enchantment, stack);
    }

    public Map<Enchantment, Integer> getAllEnchantments(ItemStack stack) {
        Map<Enchantment, Integer> stored = EnchantmentHelper.m_44882_(stack.m_41785_());
        if (isBroken(stack)) stored.entrySet().removeIf(e -> !e.getKey().m_6589_());
        return stored;
    }

    /**
     * Always returns 0 because the damage is applied here directly, so the caller adds none of its
     * own.
     */
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<T> onBroken) {
        if (isBroken(stack)) {
            // Re-pins damage at max minus one and keeps the flag set, so further hits neither
            // destroy the stack nor change it.
            stack.m_41721_(Math.min(stack.m_41776_() - 1, Math.max(0, stack.m_41773_())));
            stack.m_41784_().m_128379_("SuitBroken", true);
            return 0;
        }
        if (amount <= 0) return 0;
        boolean broken = stack.m_220157_(amount, entity.m_217043_(),
                entity instanceof ServerPlayer p ? p : null);
        // The second check catches the case where damage lands on max minus one without the
        // library call reporting a break.
        if (broken || stack.m_41773_() >= stack.m_41776_() - 1) {
            // Setting damage to max minus one keeps the stack in existence in its broken state.
            stack.m_41721_(stack.m_41776_() - 1);
            stack.m_41784_().m_128379_("SuitBroken", true);
            setFlightActive(stack, false);
            setMachMode(stack, false);
            SuitSystems.setShield(stack, 0.0f);
            for (SuitPower power : SuitPower.values()) {
                stack.m_41784_().m_128473_("Active_" + power.name());
            }
            onBroken.accept(entity);
        }
        return 0;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        SuperSoldierSuitClient.initialize(consumer);
    }

    /**
     * Example: 75 and up is green, 40 to 74.99 yellow, below 40 red.
     */
    private static String colorForIntegrity(float pct) {
        if (pct >= 75f) return "§a";
        if (pct >= 40f) return "§e";
        return "§c";
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        super.m_7373_(stack, level, lines, flag);
        lines.add(Component.m_237110_("item.mesozoic.supersoldier_suit.shield",
                (int) SuitSystems.shield(stack), 100));

        lines.add(Component.m_237113_("§b[Integridade Localizada do Exo-Traje]:"));
        float h = getPartIntegrity(stack, BodyPart.HEAD);
        float t = getPartIntegrity(stack, BodyPart.TORSO);
        float la = getPartIntegrity(stack, BodyPart.LEFT_ARM);
        float ra = getPartIntegrity(stack, BodyPart.RIGHT_ARM);
        float ll = getPartIntegrity(stack, BodyPart.LEFT_LEG);
        float rl = getPartIntegrity(stack, BodyPart.RIGHT_LEG);

        // Values are cast to int, so 74.9 shows as 74 in yellow.
        lines.add(Component.m_237113_("  §7Cabeça: " + colorForIntegrity(h) + (int) h + "% §8| §7Torso: " + colorForIntegrity(t) + (int) t + "%"));
        lines.add(Component.m_237113_("  §7Braço Esq: " + colorForIntegrity(la) + (int) la + "% §8| §7Braço Dir: " + colorForIntegrity(ra) + (int) ra + "%"));
        lines.add(Component.m_237113_("  §7Perna Esq: " + colorForIntegrity(ll) + (int) ll + "% §8| §7Perna Dir: " + colorForIntegrity(rl) + (int) rl + "%"));

        lines.add(Component.m_237115_("item.mesozoic.supersoldier_suit.quick_powers"));
        lines.add(Component.m_237115_(isBroken(stack)
                ? "item.mesozoic.suit.broken"
                : "item.mesozoic.suit.auto_recharge"));
    }

    @Override
    public boolean isDamageable(ItemStack stack) { return true; }

    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag nbt) {
        // A new provider is made per stack and closes over that stack, so energy calls read and
        // write that stack's NBT.
        return new ICapabilityProvider() {
            private final LazyOptional<IEnergyStorage> energyCap = LazyOptional.of(() -> new IEnergyStorage() {
                @Override public int receiveEnergy(int maxReceive, boolean simulate) {
                    int current = getEnergy(stack);
                    // Example: at 99,000 stored, offering 5,000 accepts 1,000; a negative offer
                    // accepts 0.
                    int accepted = Math.min(MAX_ENERGY - current, Math.max(0, maxReceive));
                    // Simulated calls return the same amount but write nothing.
                    if (!simulate && accepted > 0) setEnergy(stack, current + accepted);
                    return accepted;
                }
                @Override public int extractEnergy(int maxExtract, boolean simulate) {
                    int current = getEnergy(stack);
                    int extracted = Math.min(current, Math.max(0, maxExtract));
                    if (!simulate && extracted > 0) setEnergy(stack, current - extracted);
                    return extracted;
                }
                @Override public int getEnergyStored() { return getEnergy(stack); }
                @Override public int getMaxEnergyStored() { return MAX_ENERGY; }
                @Override public boolean canExtract() { return true; }
                @Override public boolean canReceive() { return true; }
            });

            @Override public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
                // Only the energy capability is exposed; any other request, for any side, gets an
                // empty result.
                if (cap == ForgeCapabilities.ENERGY) return energyCap.cast();
                return LazyOptional.empty();
            }
        };
    }

    public static int getEnergy(ItemStack stack) {
        // A stack with no Energy key counts as fully charged.
        return (stack.m_41782_() && stack.m_41783_().m_128441_("Energy")) ? Math.max(0, Math.min(MAX_ENERGY, stack.m_41783_().m_128451_("Energy"))) : MAX_ENERGY;
    }

    public static void setEnergy(ItemStack stack, int energy) {
        stack.m_41784_().m_128405_("Energy", Math.max(0, Math.min(MAX_ENERGY, energy)));
    }

    /**
     * All or nothing: a broken suit, a negative amount or too little stored returns false and
     * leaves energy untouched; an amount of 0 succeeds.
     */
    public static boolean consumeEnergy(ItemStack stack, int amount) {
        if (amount < 0 || isBroken(stack)) return false;
        int current = getEnergy(stack);
        if (current < amount) return false;
        setEnergy(stack, current - amount);
        return true;
    }

    public static boolean isFlightActive(ItemStack stack) {
        // A broken suit reads as not flying even if the stored flag is still true.
        return !isBroken(stack) && stack.m_41782_() && stack.m_41783_().m_128471_("FlightActive");
    }

    public static void setFlightActive(ItemStack stack, boolean active) {
        stack.m_41784_().m_128379_("FlightActive", active);
    }

    public static boolean isMachMode(ItemStack stack) {
        // Follows the same rule as flight: broken state overrides the stored flag.
        return !isBroken(stack) && stack.m_41782_() && stack.m_41783_().m_128471_("MachMode");
    }

    public static void setMachMode(ItemStack stack, boolean active) {
        stack.m_41784_().m_128379_("MachMode", active);
    }
}
