// Stand-in for Brigadier's CommandSyntaxException (not the real library): an unknown command or a
// failed requirement.
package com.mojang.brigadier.exceptions;

public final class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
