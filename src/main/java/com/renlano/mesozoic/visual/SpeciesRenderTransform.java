/*
 * Holds one fixed render profile per DinosaurSpecies: a yaw, a scale multiplier, a translation, a
 * head position given as fractions of the entity's size, and a shadow factor. A static initializer
 * fills an EnumMap with a default profile for every species and then replaces chosen entries, so
 * forSpecies can look up a profile by species. The compact constructor checks the values as each
 * record is built, so every profile in the map has passed that check. headFallback turns a
 * profile's fractional head position into an offset for a given entity size and body yaw.
 */
package com.renlano.mesozoic.visual;

import com.renlano.mesozoic.DinosaurSpecies;

import java.util.EnumMap;

import net.minecraft.world.phys.Vec3;

public record SpeciesRenderTransform(float yawDegrees, float scaleMultiplier,
        Vec3 translation, Vec3 normalizedHead, float shadowFactor) {
  /**
   * Filled only inside the static initializer and never changed afterwards. An EnumMap keeps one
   * slot per enum constant, so a later put for the same species replaces the earlier one.
   */
  private static final EnumMap<DinosaurSpecies, SpeciesRenderTransform> PROFILES =
      new EnumMap<>(DinosaurSpecies.class);

  // Every species gets a default profile first; the entries below override specific species.
  static {
    // This loop must run before the overrides, or the defaults would overwrite every
    // species-specific profile. Species without an override keep head (0.0, 0.85, 0.35) and shadow
    // 0.4.
    for (DinosaurSpecies species : DinosaurSpecies.values()) {
      PROFILES.put(species, new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.85, 0.35), 0.4f));
    }
    // The head fractions here and for PLATEOSAURUS and PARACERATHERIUM carry more digits than the
    // rest. Their third component is above 2, so headFallback's offset on that component is over
    // twice the length passed in.
    PROFILES.put(DinosaurSpecies.COELOPHYSIS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(-0.00042024, 0.94593503, 2.15608052), 0.40f));
    PROFILES.put(DinosaurSpecies.PLATEOSAURUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(4.83e-06, 0.9768816, 2.78373957), 0.40f));
    PROFILES.put(DinosaurSpecies.HYAENODON,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.77, 0.958301), 0.4f));
    PROFILES.put(DinosaurSpecies.PARACERATHERIUM,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(-0.00249982, 0.88306055, 1.30621248), 0.40f));
    PROFILES.put(DinosaurSpecies.MESOHIPPUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.818939, 0.96), 0.4f));
    PROFILES.put(DinosaurSpecies.DILOPHOSAURUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.86, 0.95), 0.45f));
    PROFILES.put(DinosaurSpecies.SPINOSAURUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.82, 1.65), 0.50f));
    PROFILES.put(DinosaurSpecies.THERIZINOSAURUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.92, 1.15), 0.45f));
    PROFILES.put(DinosaurSpecies.DOEDICURUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.62, 0.95), 0.45f));
    PROFILES.put(DinosaurSpecies.ELASMOTHERIUM,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.78, 1.10), 0.45f));
    PROFILES.put(DinosaurSpecies.BASILOSAURUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.55, 1.75), 0.50f));
    PROFILES.put(DinosaurSpecies.PHORUSRHACOS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.90, 0.85), 0.40f));
    PROFILES.put(DinosaurSpecies.ARCHAEOPTERYX,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.85, 0.75), 0.35f));
    PROFILES.put(DinosaurSpecies.ARGENTAVIS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.76, 0.82), 0.45f));
    PROFILES.put(DinosaurSpecies.ARTHROPLEURA,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.55, 1.15), 0.45f));
    PROFILES.put(DinosaurSpecies.PULMONOSCORPIUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.65, 0.65), 0.40f));
    PROFILES.put(DinosaurSpecies.HERRERASAURUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.86, 1.10), 0.42f));
    PROFILES.put(DinosaurSpecies.POSTOSUCHUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.82, 1.35), 0.45f));
    PROFILES.put(DinosaurSpecies.DESMATOSUCHUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.72, 1.25), 0.45f));
    PROFILES.put(DinosaurSpecies.PLACERIAS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.74, 0.95), 0.45f));
    PROFILES.put(DinosaurSpecies.PLESIOSAURUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.75, 1.65), 0.48f));
    PROFILES.put(DinosaurSpecies.DIMORPHODON,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.80, 0.75), 0.38f));
    PROFILES.put(DinosaurSpecies.RHAMPHORHYNCHUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.78, 0.75), 0.38f));
    PROFILES.put(DinosaurSpecies.UTAHRAPTOR,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.88, 1.20), 0.45f));
    PROFILES.put(DinosaurSpecies.DEINONYCHUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.86, 0.95), 0.40f));
    PROFILES.put(DinosaurSpecies.PARASAUROLOPHUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.88, 1.35), 0.48f));
    PROFILES.put(DinosaurSpecies.PACHYCEPHALOSAURUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.86, 1.00), 0.42f));
    PROFILES.put(DinosaurSpecies.MEGANEURA,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.65, 0.70), 0.35f));
    PROFILES.put(DinosaurSpecies.EURYPTERUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.55, 0.75), 0.40f));
    PROFILES.put(DinosaurSpecies.LYSTROSAURUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.70, 0.75), 0.38f));
    PROFILES.put(DinosaurSpecies.NOTHOSAURUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.65, 1.20), 0.42f));
    PROFILES.put(DinosaurSpecies.COMPSOGNATHUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.82, 0.65), 0.32f));
    PROFILES.put(DinosaurSpecies.KENTROSAURUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.74, 1.25), 0.46f));
    PROFILES.put(DinosaurSpecies.ICHTHYOSAURUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.65, 1.10), 0.42f));
    PROFILES.put(DinosaurSpecies.LIOPLEURODON,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.72, 1.75), 0.52f));
    PROFILES.put(DinosaurSpecies.QUETZALCOATLUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.92, 1.45), 0.48f));
    PROFILES.put(DinosaurSpecies.BARYONYX,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.86, 1.40), 0.46f));
    PROFILES.put(DinosaurSpecies.IGUANODON,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.86, 1.35), 0.48f));
    PROFILES.put(DinosaurSpecies.GALLIMIMUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.90, 1.05), 0.40f));
    PROFILES.put(DinosaurSpecies.OVIRAPTOR,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.85, 0.85), 0.36f));
    PROFILES.put(DinosaurSpecies.SARCOSUCHUS,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.65, 1.70), 0.52f));
    PROFILES.put(DinosaurSpecies.MEGALODON,
        new SpeciesRenderTransform(0f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.72, 1.85), 0.55f));
    // The only profile with a nonzero yaw. The constructor checks yaw only for being finite, so 90
    // or negative values pass.
    PROFILES.put(DinosaurSpecies.GIGANTOPITHECUS,
        new SpeciesRenderTransform(90f, 1f, Vec3.f_82478_, new Vec3(0.0, 0.88, 0.95), 0.48f));

    // These six entries are the only ones with a scale multiplier other than 1, ranging from 1.15
    // to 1.35. They also carry some of the largest shadow factors.
    PROFILES.put(DinosaurSpecies.INDOMINUS_REX,
        new SpeciesRenderTransform(0f, 1.18f, Vec3.f_82478_, new Vec3(0.0, 0.88, 1.55), 0.55f));
    PROFILES.put(DinosaurSpecies.DISTORTUS_REX,
        new SpeciesRenderTransform(0f, 1.28f, Vec3.f_82478_, new Vec3(0.0, 0.86, 1.65), 0.60f));
    PROFILES.put(DinosaurSpecies.INDORAPTOR,
        new SpeciesRenderTransform(0f, 1.15f, Vec3.f_82478_, new Vec3(0.0, 0.88, 1.25), 0.48f));
    PROFILES.put(DinosaurSpecies.SCORPIOS_REX,
        new SpeciesRenderTransform(0f, 1.18f, Vec3.f_82478_, new Vec3(0.0, 0.86, 1.20), 0.50f));
    PROFILES.put(DinosaurSpecies.SPINORAPTOR,
        new SpeciesRenderTransform(0f, 1.35f, Vec3.f_82478_, new Vec3(0.0, 0.86, 1.15), 0.45f));
    PROFILES.put(DinosaurSpecies.STEGOCERATOPS,
        new SpeciesRenderTransform(0f, 1.18f, Vec3.f_82478_, new Vec3(0.0, 0.82, 1.30), 0.52f));
  }

  /**
   * Runs for every instance, including those built in the static initializer. An invalid literal
   * there makes class initialization fail, with the IllegalArgumentException wrapped in
   * ExceptionInInitializerError. Scale and shadow must be finite and above zero, so 0f or NaN is
   * rejected, while yaw may be any finite value.
   */
  public SpeciesRenderTransform {
    if (!Float.isFinite(yawDegrees) || !Float.isFinite(scaleMultiplier)
        || scaleMultiplier <= 0f
        || !Float.isFinite(shadowFactor) || shadowFactor <= 0f
        || !finite(translation) || !finite(normalizedHead)) {
      throw new IllegalArgumentException("Invalid species transform");
    }
  }

  /**
   * A null vector counts as not finite, so a null translation or head is rejected by the same
   * check. Each of the three double components must be neither NaN nor infinite.
   */
  private static boolean finite(Vec3 value) {
    return value != null && Double.isFinite(value.f_82479_)
        && Double.isFinite(value.f_82480_) && Double.isFinite(value.f_82481_);
  }

  /**
   * Every enum constant gets a profile in the static initializer, so any non-null species returns
   * one. A null key makes EnumMap.get return null rather than throw. The returned record is the
   * shared instance from the map.
   */
  public static SpeciesRenderTransform forSpecies(DinosaurSpecies species) {
    return PROFILES.get(species);
  }

  // Scales the normalized head position by the entity's dimensions and rotates it by the body yaw.
  public Vec3 headFallback(float length, float height, float bodyYaw) {
    // The first and third head fractions scale by length and the second by height. For the default
    // head (0.0, 0.85, 0.35) with length 2 and height 3, the offset is (0.0, 2.55, 0.70).
    Vec3 offset = new Vec3(normalizedHead.f_82479_ * length,
        normalizedHead.f_82480_ * height, normalizedHead.f_82481_ * length);
    // The yaw is negated before conversion to radians and narrowed to float for m_82524_, so a
    // bodyYaw of 90 passes about -1.5708. translation, yawDegrees, scaleMultiplier and
    // shadowFactor play no part here.
    return offset.m_82524_((float) Math.toRadians(-bodyYaw));
  }
}
