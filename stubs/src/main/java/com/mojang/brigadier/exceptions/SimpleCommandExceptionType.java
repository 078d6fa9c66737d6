// Stand-in for Mojang's brigadier library class com.mojang.brigadier.exceptions.SimpleCommandExceptionType, written from this mod's calls; not the real thing.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command failure with one fixed message. */
public class SimpleCommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) {
        this.message = message;
    }

    public CommandSyntaxException create() {
        return new CommandSyntaxException(message);
    }
}
