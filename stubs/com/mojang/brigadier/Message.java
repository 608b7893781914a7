// Stand-in for the game's command library (brigadier): a small working replacement, not the real library.
package com.mojang.brigadier;

/** A text that can be shown to the user. */
public interface Message {
    String getString();
}
