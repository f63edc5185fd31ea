/** Stand-in for Minecraft's Screen: a sized, titled GUI screen that takes the mouse and keys. */
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements GuiEventListener {
    protected final Component title;
    public int f_96543_, f_96544_;
    protected Font f_96547_;

    protected Screen(Component title) { this.title = title; }


    /** Sizes the screen, gives it the font, then runs its own init. */
    public final void init(Minecraft mc, int width, int height) {
        f_96543_ = width;
        f_96544_ = height;
        f_96547_ = mc.font;
        m_7856_();
    }

    protected void m_7856_() {}

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280137_(f_96547_, title.getString(), f_96543_ / 2, 15, 0xFFFFFF);
    }

    public void m_280273_(GuiGraphics g) { g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }

    public boolean m_6375_(double mouseX, double mouseY, int button) { return false; }
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }
    public boolean m_6348_(double mouseX, double mouseY, int button) { return false; }
    public boolean m_5534_(char c, int modifiers) { return false; }

    /** Escape (256) closes the screen. */
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key != 256) return false;
        m_7379_();
        return true;
    }

    public void m_7379_() { Minecraft.m_91087_().m_91152_(null); }
    public boolean m_7043_() { return true; }
    public static boolean m_96638_() { return Minecraft.m_91087_().shiftDown; }
    /** Input here goes to the screen, which hands it to its own widgets, so focus needs no keeping. */
    public void m_7522_(GuiEventListener listener) {}
}
