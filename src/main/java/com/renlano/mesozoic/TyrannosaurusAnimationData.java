package com.renlano.mesozoic;

import net.minecraft.world.phys.Vec3;

/**
 * Where the tyrannosaurus' mouth sits during its clips, in blocks, for an adult at scale 1 facing
 * +Z with its feet at the origin. The server uses it to place held prey and bite particles, so it
 * cannot read the model itself.
 */
public final class TyrannosaurusAnimationData {
    /** Mouth in the carrying and biting pose of every clip except "eat". */
    private static final Vec3 HEAD_UP = new Vec3(0.0D, 3.6D, 3.3D);

    /**
     * The "eat" clip (6 s): the head goes down to pin the prey, tears at it on the ground, then
     * rises again to swallow. Times in seconds, with the mouth's height and forward reach.
     */
    private static final float[] EAT_TIMES = {0.0F, 0.8F, 2.0F, 3.0F, 4.0F, 4.75F, 6.0F};
    private static final double[] EAT_HEIGHTS = {3.6D, 1.2D, 1.0D, 1.4D, 1.0D, 2.4D, 3.6D};
    private static final double[] EAT_REACH = {3.3D, 3.8D, 3.7D, 3.6D, 3.7D, 3.5D, 3.3D};

    private TyrannosaurusAnimationData() {}

    /** The mouth position at the given time of the current clip; eating selects the "eat" clip. */
    public static Vec3 mouth(boolean eating, float seconds) {
        if (!eating) return HEAD_UP;
        if (seconds <= EAT_TIMES[0]) return new Vec3(0.0D, EAT_HEIGHTS[0], EAT_REACH[0]);
        int last = EAT_TIMES.length - 1;
        if (seconds >= EAT_TIMES[last]) return new Vec3(0.0D, EAT_HEIGHTS[last], EAT_REACH[last]);
        int i = 0;
        while (seconds > EAT_TIMES[i + 1]) i++;
        double t = (seconds - EAT_TIMES[i]) / (EAT_TIMES[i + 1] - EAT_TIMES[i]);
        return new Vec3(0.0D,
                EAT_HEIGHTS[i] + (EAT_HEIGHTS[i + 1] - EAT_HEIGHTS[i]) * t,
                EAT_REACH[i] + (EAT_REACH[i + 1] - EAT_REACH[i]) * t);
    }
}
