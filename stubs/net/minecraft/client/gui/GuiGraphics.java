// Stand-in for the game's client (not the real game): what a screen draws with. Nothing is drawn here.
package net.minecraft.client.gui;

public class GuiGraphics {
}
