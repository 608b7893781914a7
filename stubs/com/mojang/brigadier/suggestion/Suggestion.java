// Stand-in for the game's command library (brigadier): a small working replacement, not the real library.
package com.mojang.brigadier.suggestion;

/** One suggested text for the word being typed. */
public class Suggestion {
    private final String text;

    public Suggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
