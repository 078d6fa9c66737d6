/*
 * Lists the five belt tiers with a suffix, a display name, the rate shown in the status message,
 * and the tick interval the block entity uses to pace pulls and transfers, while the ordinal sets
 * push speed.
 */
package com.renlano.mesozoic.space.industry.logistics;

public enum LogisticsBeltTier {
    MK1("mk1", "Esteira Logística Mk.I", 60, 16),
    MK2("mk2", "Esteira Logística Mk.II", 120, 10),
    MK3("mk3", "Esteira Logística Mk.III", 270, 5),
    MK4("mk4", "Esteira Logística Mk.IV", 480, 3),
    MK5("mk5", "Esteira Logística Mk.V (Hipersônica)", 780, 1);

    public final String suffix;
    public final String ptName;
    public final int itemsPerMinute;
    /**
     * Ticks a stack spends on a belt before it moves; a smaller value is faster.
     */
    public final int ticksPerTransfer;

    LogisticsBeltTier(String suffix, String ptName, int itemsPerMinute, int ticksPerTransfer) {
        this.suffix = suffix;
        this.ptName = ptName;
        this.itemsPerMinute = itemsPerMinute;
        this.ticksPerTransfer = ticksPerTransfer;
    }
}
