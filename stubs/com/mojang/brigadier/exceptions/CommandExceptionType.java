// Stand-in for the game's command library (brigadier): a small working replacement, not the real library.
package com.mojang.brigadier.exceptions;

/** Marks a kind of command error. */
public interface CommandExceptionType {
}
