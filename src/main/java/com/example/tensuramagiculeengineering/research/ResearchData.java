package com.example.tensuramagiculeengineering.research;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** The world's research tree. */
public final class ResearchData extends SavedData {
    /**
     * Stored on the overworld, so one tree is shared by every dimension. It is created empty on
     * first access.
     */
    private static final String NAME = "tensura_magicule_engineering_research";

    private ResearchTree tree = ResearchTree.EMPTY;

    public static ResearchData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ResearchData::new, ResearchData::load, null), NAME);
    }

    private static ResearchData load(CompoundTag tag, HolderLookup.Provider registries) {
        ResearchData data = new ResearchData();
        ListTag list = tag.getList("nodes", Tag.TAG_STRING);
        List<JsonObject> nodes = new ArrayList<>();
        // Each node is kept as its JSON text, the same text save writes.
        for (int i = 0; i < list.size(); i++) nodes.add(JsonParser.parseString(list.getString(i)).getAsJsonObject());
        data.tree = new ResearchTree(nodes);
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (JsonObject node : tree.nodes()) list.add(StringTag.valueOf(node.toString()));
        tag.put("nodes", list);
        return tag;
    }

    public boolean isEmpty() {
        return tree.isEmpty();
    }

    public ResearchTree tree() {
        return tree;
    }

    /** Replaces the whole tree. Sending it to the players is left to the caller (ModNetwork). */
    public void replaceTree(ResearchTree tree) {
        this.tree = tree;
        setDirty();
    }
}
