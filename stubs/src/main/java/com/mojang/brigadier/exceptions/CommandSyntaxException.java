// Stand-in for Mojang's brigadier library class com.mojang.brigadier.exceptions.CommandSyntaxException, written from this mod's calls; not the real thing.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }

    @Override
    public String getMessage() {
        String m = message.getString();
        // Appends all the input, unlike brigadier, which shows at most ten characters before the
        // cursor.
        return input == null || cursor < 0 ? m : m + " at position " + cursor + ": " + input;
    }
}
