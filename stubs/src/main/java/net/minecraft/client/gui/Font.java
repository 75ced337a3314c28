// Stand-in for Minecraft 1.21.1: the client font, named only.
package net.minecraft.client.gui;

public class Font {}
