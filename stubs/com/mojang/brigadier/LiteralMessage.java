// Stand-in for the game's command library (brigadier): a small working replacement, not the real library.
package com.mojang.brigadier;

/** A plain string message. */
public class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) {
        this.string = string;
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return string;
    }
}
