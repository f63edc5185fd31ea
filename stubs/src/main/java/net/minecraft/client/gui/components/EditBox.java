/** Stand-in for Minecraft's EditBox: a one-line text field with a cursor, a selection, a max length and focus. */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class EditBox implements GuiEventListener {
    private final Font font;
    private final int x, y, w, h;
    private String value = "";
    private int maxLength = 32, cursor, highlight;
    private boolean focused;

    public EditBox(Font font, int x, int y, int w, int h, Component message) {
        this.font = font; this.x = x; this.y = y; this.w = w; this.h = h;
    }

    public void m_94199_(int max) { maxLength = max; if (value.length() > max) m_94144_(value.substring(0, max)); }
    public void m_94144_(String s) { value = s.length() > maxLength ? s.substring(0, maxLength) : s; cursor = highlight = value.length(); }
    public void m_93692_(boolean f) { focused = f; }
    public void m_94201_() { cursor = highlight = value.length(); }
    public void m_94208_(int pos) { highlight = Math.max(0, Math.min(pos, value.length())); }
    public String m_94155_() { return value; }
    public int m_252754_() { return x; }
    public int m_252907_() { return y; }

    public boolean m_5953_(double mx, double my) { return mx >= x && mx < x + w && my >= y && my < y + h; }

    public boolean m_6375_(double mx, double my, int button) {
        m_93692_(m_5953_(mx, my));
        return focused;
    }

    /** A typed character replaces the selection, within the max length. */
    public boolean m_5534_(char c, int mods) {
        if (!focused || c < ' ') return false;
        insert(String.valueOf(c));
        return true;
    }

    /** Backspace (259) deletes the selection or the character before the cursor. */
    public boolean m_7933_(int key, int scan, int mods) {
        // Only backspace is handled here; the game's EditBox also takes delete, the arrows, home,
        // end and the copy and paste shortcuts.
        if (!focused || key != 259) return false;
        if (cursor == highlight && cursor > 0) highlight = cursor - 1;
        insert("");
        return true;
    }

    private void insert(String s) {
        int a = Math.min(cursor, highlight), b = Math.max(cursor, highlight);
        String v = value.substring(0, a) + s + value.substring(b);
        // An insert that would pass the max length is dropped whole here, where the game's EditBox
        // inserts as much as fits.
        if (v.length() > maxLength) return;
        value = v;
        cursor = highlight = a + s.length();
    }

    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.m_280509_(x, y, x + w, y + h, 0xFF000000);
        g.m_280056_(font, value, x + 4, y + (h - 8) / 2, 0xE0E0E0, true);
    }
}
