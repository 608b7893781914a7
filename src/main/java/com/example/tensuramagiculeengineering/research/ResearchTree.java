package com.example.tensuramagiculeengineering.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * A research board: its nodes, in the order the board lists them. A node is kept as the JSON
 * object the board holds; the research screens that read its keys are not part of this build.
 */
public record ResearchTree(List<JsonObject> nodes) {

    public static final ResearchTree EMPTY = new ResearchTree(List.of());

    public ResearchTree {
        nodes = List.copyOf(nodes);
    }

    public boolean isEmpty() {
        return nodes.isEmpty();
    }

    /** Reads a board, {@code {"nodes": [ {...}, ... ]}}; anything else throws. */
    public static ResearchTree fromJson(JsonElement board) {
        JsonObject root = board.getAsJsonObject();
        if (!root.has("nodes")) throw new JsonParseException("a research board needs a \"nodes\" array");
        List<JsonObject> nodes = new ArrayList<>();
        // A node that is not an object throws, so a board is taken whole or not at all.
        for (JsonElement node : root.getAsJsonArray("nodes")) nodes.add(node.getAsJsonObject());
        return new ResearchTree(nodes);
    }

    /** The board form that fromJson reads back. */
    public JsonObject toJson() {
        JsonArray list = new JsonArray();
        for (JsonObject node : nodes) list.add(node);
        JsonObject root = new JsonObject();
        root.add("nodes", list);
        return root;
    }
}
