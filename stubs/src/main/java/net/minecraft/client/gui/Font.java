/** Stand-in for Minecraft's Font: text widths as the game's font has them (6 px a Latin letter, 9 px others). */
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int m_92895_(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§') i++;
            else w += c < 256 ? 6 : 9;
        }
        return w;
    }
}
