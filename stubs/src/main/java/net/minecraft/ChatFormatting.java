// Stand-in for Minecraft 1.21.1: chat colours.
package net.minecraft;

public enum ChatFormatting {
    AQUA, GREEN, RED, YELLOW, GRAY, DARK_GRAY
}
