package com.example.tensuramagiculeengineering.client.research;

import com.example.tensuramagiculeengineering.network.ModNetwork;
import com.example.tensuramagiculeengineering.research.ResearchTree;

/**
 * The client's copy of the world's research tree. It is installed from the client-only
 * registration events, so a dedicated server never sets the receiver.
 */
public final class ClientResearch {

    /** Empty until the server sends a tree. */
    private static ResearchTree tree = ResearchTree.EMPTY;

    private ClientResearch() {}

    /** Makes ModNetwork hand each research tree it receives to this class. */
    public static void install() {
        ModNetwork.researchReceiver = received -> tree = received;
    }

    /** The last tree the server sent. */
    public static ResearchTree tree() {
        return tree;
    }
}
