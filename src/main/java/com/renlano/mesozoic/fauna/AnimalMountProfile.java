/*
 * Holds per-species riding data: whether an animal can be ridden, its seat offset above the
 * origin, its dismount radius and its meal count in bondMeals. A static table is filled at class
 * load by running create for every DinosaurSpecies value, and forSpecies only reads from that
 * table, so every profile is built and validated before any lookup. worldSeat turns the stored
 * local seat into a world position for a given origin and yaw.
 */
package com.renlano.mesozoic.fauna;

import com.renlano.mesozoic.DinosaurSpecies;

import java.util.EnumMap;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public record AnimalMountProfile(boolean rideable, Vec3 seat, double exitRadius, int bondMeals) {
    public AnimalMountProfile {
        // Summing the three coordinates and exitRadius lets one isFinite test reject a NaN or
        // infinite value in any of them. Every profile built by create passes this check: its seat
        // height is clamped at zero, its exit radius is at least 1.25 and its meal count is 3, 4,
        // 6 or 8.
        if (seat == null || !Double.isFinite(seat.f_82479_ + seat.f_82480_ + seat.f_82481_ + exitRadius) || seat.f_82480_ < 0.0
                || exitRadius < 0.5 || bondMeals < 1 || bondMeals > 12) {
            throw new IllegalArgumentException("Invalid animal mount profile");
        }
    }

    private static final EnumMap<DinosaurSpecies, AnimalMountProfile> PROFILES =
            new EnumMap<>(DinosaurSpecies.class);

    static {
        for (DinosaurSpecies species : DinosaurSpecies.values()) {
            PROFILES.put(species, create(species));
        }
    }

    public static AnimalMountProfile forSpecies(DinosaurSpecies species) {
        return PROFILES.get(species);
    }

    private static AnimalMountProfile create(DinosaurSpecies species) {
        double height = switch (species) {
            case TYRANNOSAURUS -> 4.376;
            case TRICERATOPS -> 2.858;
            case WOOLLY_MAMMOTH -> 2.795;
            case SMILODON -> 1.172;
            case DIRE_WOLF -> 0.937;
            case PLATEOSAURUS -> 2.138;
            case PARACERATHERIUM -> 3.449;
            case HYAENODON -> 0.868;
            case MESOHIPPUS -> 1.19;
            case ALLOSAURUS -> 2.488;
            case CERATOSAURUS -> 1.777;
            case DILOPHOSAURUS -> 1.45;
            case GIGANOTOSAURUS -> 3.845;
            case DIPLODOCUS -> 4.09;
            case BRACHIOSAURUS -> 7.03;
            case EDMONTOSAURUS -> 3.31;
            case CARNOTAURUS -> 8.501;
            case ANKYLOSAURUS -> 2.379;
            case SPINOSAURUS -> 3.65;
            case THERIZINOSAURUS -> 3.20;
            case DOEDICURUS -> 1.65;
            case ELASMOTHERIUM -> 2.45;
            case PHORUSRHACOS -> 1.55;
            case ARGENTAVIS -> 1.35;
            case POSTOSUCHUS -> 1.55;
            case DESMATOSUCHUS -> 1.15;
            case PLACERIAS -> 1.20;
            case PLESIOSAURUS -> 1.05;
            case UTAHRAPTOR -> 1.65;
            case PARASAUROLOPHUS -> 2.45;
            case PACHYCEPHALOSAURUS -> 1.60;
            case KENTROSAURUS -> 1.45;
            case ICHTHYOSAURUS -> 0.85;
            case LIOPLEURODON -> 1.25;
            case QUETZALCOATLUS -> 1.95;
            case BARYONYX -> 1.85;
            case IGUANODON -> 2.25;
            case GALLIMIMUS -> 1.55;
            case SARCOSUCHUS -> 1.15;
            case MEGALODON -> 1.45;
            case GIGANTOPITHECUS -> 2.05;
            case INDOMINUS_REX -> 4.10;
            case DISTORTUS_REX -> 4.35;
            case INDORAPTOR -> 1.85;
            case SCORPIOS_REX -> 2.15;
            case SPINORAPTOR -> 1.65;
            case STEGOCERATOPS -> 2.75;
            // A species with no listed height gets 0.0, which makes it non-rideable and puts its
            // seat at the origin.
            default -> 0.0;
        };

        double exit = switch (species) {
            case TYRANNOSAURUS, GIGANOTOSAURUS, BRACHIOSAURUS -> 2.70;
            case TRICERATOPS, WOOLLY_MAMMOTH, DIPLODOCUS, ANKYLOSAURUS -> 2.20;
            case PLATEOSAURUS, PARACERATHERIUM, ALLOSAURUS, EDMONTOSAURUS -> 1.80;
            case CARNOTAURUS -> 3.60;
            default -> 1.25;
        };

        // TRICERATOPS needs 3 meals whatever its body size class. Other species need 8 when APEX,
        // 6 when LARGE and 4 otherwise.
        int meals = species == DinosaurSpecies.TRICERATOPS
                ? 3
                : switch (species.profile().bodySizeClass()) {
                    case APEX -> 8;
                    case LARGE -> 6;
                    default -> 4;
                };

        // The seat sits 0.35 below the listed height, so TYRANNOSAURUS at 4.376 gets a seat y of
        // 4.026.
        return new AnimalMountProfile(height > 0.0,
                new Vec3(0.0, Math.max(0.0, height - 0.35), 0.0), exit, meals);
    }

    public Vec3 worldSeat(Vec3 origin, float yaw) {
        // A non-finite yaw counts as 0. The yaw goes through m_14177_, is negated and is converted
        // from degrees to radians, and the seat offset is turned by that angle and then added to
        // origin.
        return seat.m_82524_(-Mth.m_14177_(Float.isFinite(yaw) ? yaw : 0.0F)
                * ((float) Math.PI / 180.0F)).m_82549_(origin);
    }
}
