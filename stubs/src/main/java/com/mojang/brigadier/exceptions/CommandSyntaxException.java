/* Stand-in for brigadier's command error: what went wrong, and where in the input. */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * This takes a String, whereas brigadier's takes an exception type and a Message.
     */
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
