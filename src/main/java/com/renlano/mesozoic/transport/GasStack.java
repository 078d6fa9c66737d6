/*
 * Immutable named gas amount: null names and negative amounts are rejected, and zero or an empty
 * name counts as empty.
 */
package com.renlano.mesozoic.transport;

public record GasStack(String gas, int amount) {
    public static final GasStack EMPTY = new GasStack("", 0);

    public GasStack {
        if (gas == null || amount < 0) throw new IllegalArgumentException("Invalid gas");
    }

    public boolean empty() { return amount == 0 || gas.isEmpty(); }
    public boolean isEmpty() { return empty(); }
}
