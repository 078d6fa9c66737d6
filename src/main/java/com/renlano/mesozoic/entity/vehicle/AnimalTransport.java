/*
 * Loads a dinosaur onto a vehicle as a passenger, or unloads it, when a player uses a tow cable on
 * the vehicle. interact runs a chain of server-side checks, and each failure sends a message key
 * through fail. When m_6144_ is true on the player, the first dinosaur passenger is placed at a
 * free exit point; otherwise the dinosaur named in the cable's AttachedEntity tag is loaded if
 * fits allows it. A vehicle holds at most one dinosaur.
 */
package com.renlano.mesozoic.entity.vehicle;

import com.renlano.mesozoic.AnimalStatus;
import com.renlano.mesozoic.BodySizeClass;
import com.renlano.mesozoic.Dinosaur;
import com.renlano.mesozoic.ModItems;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class AnimalTransport {
    private AnimalTransport() {
    }

    /**
     * Jetskis and motorcycles never carry animals, adults of the LARGE or APEX size class never
     * fit, and every other animal must be at most 2.2 wide and 2.5 tall, so a young animal of a
     * large species can fit.
     */
    public static boolean fits(Entity vehicle, Entity animal) {
        if (!(animal instanceof Dinosaur dino) || !(animal instanceof Mob)) return false;
        if (vehicle instanceof MesozoicVehicleEntity other
                && (other.spec() == VehicleSpec.JETSKI || other.spec() == VehicleSpec.MOTORCYCLE)) return false;
        if (dino.isAdult() && (dino.getSpecies().profile().bodySizeClass() == BodySizeClass.APEX
                || dino.getSpecies().profile().bodySizeClass() == BodySizeClass.LARGE)) return false;
        return animal.m_20205_() <= 2.2F && animal.m_20206_() <= 2.5F;
    }

    public static InteractionResult interact(Entity vehicle, Player player, InteractionHand hand) {
        ItemStack cable = player.m_21120_(hand);
        if (!cable.m_150930_(ModItems.TOW_CABLE.get())) return InteractionResult.PASS;
        // The client reports success right away; every check and change below runs only on the
        // server.
        if (vehicle.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        // 64 is a squared distance, that is 8 blocks.
        if (!(vehicle.m_9236_() instanceof ServerLevel level) || player.m_20280_(vehicle) > 64.0
                || VehicleSecurity.locked(vehicle)) return InteractionResult.FAIL;
        // A squared speed over 0.0025, which is 0.05 per tick, counts as still moving.
        if (vehicle.m_20184_().m_82556_() > 0.0025) return fail(player, "transport_stop");
        if (player.m_6144_()) {
            Optional<Entity> passenger = vehicle.m_20197_().stream()
                    .filter(e -> e instanceof Dinosaur && e instanceof LivingEntity).findFirst();
            if (passenger.isEmpty()) return fail(player, "transport_empty");
            LivingEntity animal = (LivingEntity) passenger.get();
            // FieldUTVEntity has its own exit search; every other vehicle is treated as a
            // MesozoicVehicleEntity.
            Optional<Vec3> exit = vehicle instanceof FieldUTVEntity field
                    ? field.findSafeExit(animal) : ((MesozoicVehicleEntity) vehicle).findSafeExit(animal);
            if (exit.isEmpty()) return fail(player, "transport_exit_blocked");
            animal.m_8127_();
            animal.m_6021_(exit.get().f_82479_, exit.get().f_82480_, exit.get().f_82481_);
            player.m_5661_(Component.m_237115_("message.mesozoic.transport_unloaded"), true);
            return InteractionResult.SUCCESS;
        }
        // Loading needs an AttachedEntity UUID in the cable's tag; it is removed after a
        // successful load, so one selection loads once.
        if (!cable.m_41782_() || !cable.m_41783_().m_128403_("AttachedEntity")) return fail(player, "transport_select");
        Entity target = level.m_8791_(cable.m_41783_().m_128342_("AttachedEntity"));
        // The target must be a Dinosaur Mob, pass both state checks and lie within 8 blocks of the
        // vehicle; any failure here reports transport_distance.
        if (!(target instanceof Mob animal) || !(animal instanceof Dinosaur dino) || !animal.m_6084_()
                || animal.m_20159_() || animal.m_20280_(vehicle) > 64.0) return fail(player, "transport_distance");
        // An owned animal can be moved only by its owner; an unowned one by anyone.
        if (dino.hasMesozoicOwner() && !dino.isMesozoicOwner(player)) return fail(player, "transport_owner");
        // Only a restrained or an unconscious animal can be loaded.
        if (!dino.biology().hasStatus(AnimalStatus.RESTRAINED)
                && !dino.biology().hasStatus(AnimalStatus.UNCONSCIOUS)) return fail(player, "transport_awake");
        if (!fits(vehicle, animal)) return fail(player, "transport_size");
        // An existing dinosaur passenger blocks loading, and a refused mount reports the same
        // transport_full key.
        if (vehicle.m_20197_().stream().anyMatch(e -> e instanceof Dinosaur)
                || !animal.m_7998_(vehicle, false)) return fail(player, "transport_full");
        animal.m_21455_(true, false);
        // RESTRAINED is applied again with a value of 20 once the animal is mounted.
        dino.biology().applyStatus(AnimalStatus.RESTRAINED, 20);
        cable.m_41783_().m_128473_("AttachedEntity");
        player.m_5661_(Component.m_237115_("message.mesozoic.transport_loaded"), true);
        return InteractionResult.SUCCESS;
    }

    /**
     * Prefixes the key with message.mesozoic. and returns FAIL, so every rejection is reported the
     * same way.
     */
    private static InteractionResult fail(Player player, String message) {
        player.m_5661_(Component.m_237115_("message.mesozoic." + message), true);
        return InteractionResult.FAIL;
    }
}
