// Stand-in for Minecraft 1.20.1's net.minecraft.util.Mth, written from this mod's calls; not the real thing.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /**
     * The game's Mth reads sine and cosine from a precomputed table; these call Math.sin and
     * Math.cos, so results can differ in the low digits.
     */
    public static float m_14031_(float rad) { return (float) Math.sin(rad); }
    public static float m_14089_(float rad) { return (float) Math.cos(rad); }
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }
    /**
     * The game's atan2 is its own table-based approximation; this calls Math.atan2, so angles can
     * differ slightly.
     */
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static float m_14154_(float v) { return Math.abs(v); }


    public static int m_14107_(double v) { return (int) Math.floor(v); }
    public static int m_14143_(float v) { return (int) Math.floor(v); }
    public static float m_14187_(float v) { return v - (float) Math.floor(v); }

    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }

    public static float m_14177_(float deg) {
        float w = deg % 360.0F;
        if (w >= 180.0F) w -= 360.0F;
        if (w < -180.0F) w += 360.0F;
        return w;
    }

    /** Interpolates between two angles along the shorter way round. */
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }

    /** Moves the target back toward current so that they differ by at most maxDiff degrees. */
    public static float m_14094_(float current, float target, float maxDiff) {
        float diff = m_14036_(m_14177_(current - target), -maxDiff, maxDiff);
        return target + diff;
    }

    /** Steps current toward target along the shorter way round, by at most step degrees. */
    public static float m_14148_(float current, float target, float step) {
        float diff = m_14177_(target - current);
        float goal = current + diff;
        step = Math.abs(step);
        return current < goal ? m_14036_(current + step, current, goal) : m_14036_(current - step, goal, current);
    }

    public static int m_14169_(float hue, float saturation, float value) {
        int sector = (int) (hue * 6.0F) % 6;
        float f = hue * 6.0F - (int) (hue * 6.0F);
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float r, g, b;
        switch (sector) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            case 5 -> { r = value; g = p; b = q; }
            default -> throw new RuntimeException("Something went wrong when converting from HSV to RGB. Input was " + hue + ", " + saturation + ", " + value);
        }
        int ri = m_14045_((int) (r * 255.0F), 0, 255);
        int gi = m_14045_((int) (g * 255.0F), 0, 255);
        int bi = m_14045_((int) (b * 255.0F), 0, 255);
        return ri << 16 | gi << 8 | bi;
    }
}
