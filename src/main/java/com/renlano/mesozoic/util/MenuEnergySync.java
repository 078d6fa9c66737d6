/*
 * Carries 32-bit menu values through 16-bit menu slots. The server side wraps its data with wire,
 * which splits each wide slot into a low half in place and a high half in an extra slot after the
 * base slots. The client side wraps the received data with view, which joins the halves back
 * together. Both must be given the same baseCount and wide indices so the extra slots line up.
 */
package com.renlano.mesozoic.util;

import net.minecraft.world.inventory.ContainerData;

/**
 * Splits 32-bit menu values into 16-bit halves for syncing and joins them back
 * on the receiving side.
 */
public final class MenuEnergySync {

    public static final int EXTRA = 2;

    private MenuEnergySync() {
    }

    /**
     * Only the low 16 bits of each argument count, so sign bits never spill over. For example, low
     * 0x5678 and high 0x1234 give 0x12345678.
     */
    public static int unpack(int low, int high) {
        return (low & 0xFFFF) | ((high & 0xFFFF) << 16);
    }

    public static int energy(ContainerData data) {
        // Nine or more slots means the data arrived split into halves, so the joined values are
        // read from slots 5–8; smaller data holds plain values in slots 0 and 1.
        if (data.m_6499_() >= 9) {
            return unpack(data.m_6413_(5), data.m_6413_(6));
        }

        return data.m_6413_(0);
    }

    public static int capacity(ContainerData data) {
        if (data.m_6499_() >= 9) {
            return unpack(data.m_6413_(7), data.m_6413_(8));
        }

        return data.m_6413_(1);
    }

    /** Default indices that carry a 32-bit value; their high halves follow the base slots. */
    private static final int[] DEFAULT_WIDE = {0, 1};

    public static ContainerData wire(ContainerData data, int baseCount, int... wide) {
        int[] w = wide.length == 0 ? DEFAULT_WIDE : wide;

        // If the size already differs from baseCount, the data is returned unwrapped, so wiring
        // the same data twice does not add another layer.
        if (data.m_6499_() != baseCount) {
            return data;
        }

        return new ContainerData() {
            @Override
            public int m_6413_(int i) {
                if (i >= baseCount) {
                    // Extra slot baseCount + k carries the high half of wide index w[k]. The
                    // unsigned shift keeps exactly 16 bits even for negative values.
                    return data.m_6413_(w[i - baseCount]) >>> 16;
                }

                for (int idx : w) {
                    if (idx == i) {
                        // For example, with baseCount 4 and 70000 (0x11170) at slot 0, this
                        // returns 0x1170 (4464) and slot 4 returns 1. view then rebuilds 4464 + (1
                        // << 16) = 70000.
                        return data.m_6413_(i) & 0xFFFF;
                    }
                }

                return data.m_6413_(i);
            }

            @Override
            public void m_8050_(int i, int v) {
                // Writes to the derived high-half slots are dropped, because they only mirror the
                // base values.
                if (i < baseCount) {
                    data.m_8050_(i, v);
                }
            }

            @Override
            public int m_6499_() {
                return baseCount + w.length;
            }
        };
    }

    public static ContainerData view(ContainerData wire, int baseCount, int... wide) {
        int[] w = wide.length == 0 ? DEFAULT_WIDE : wide;

        return new ContainerData() {
            @Override
            public int m_6413_(int i) {
                for (int k = 0; k < w.length; k++) {
                    if (w[k] == i) {
                        return unpack(wire.m_6413_(i), wire.m_6413_(baseCount + k));
                    }
                }

                return wire.m_6413_(i);
            }

            @Override
            public void m_8050_(int i, int v) {
                wire.m_8050_(i, v);
            }

            @Override
            public int m_6499_() {
                // The joined view reports only the base slots, so callers never see the high-half
                // slots.
                return baseCount;
            }
        };
    }
}
