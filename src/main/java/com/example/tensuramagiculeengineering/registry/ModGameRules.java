package com.example.tensuramagiculeengineering.registry;

/**
 * Game rules of the mod. No code of the mod reads a game rule, so there is none to register yet.
 */
public final class ModGameRules {

    /**
     * Holds static registrations only and is never instantiated.
     */
    private ModGameRules() {
    }

    /**
     * Called once in common setup, on the main thread. It registers nothing, as the mod has no rule.
     */
    public static void register() {
    }
}
