/**
 * Stand-in for Minecraft's client: the open screen, the player at the keyboard, options and
 * sound, and the host-side input (keys, typed characters, mouse) that reaches the open screen.
 * Each input first draws a frame at the mouse, as the game draws between inputs.
 */
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Screen f_91080_;
    public LocalPlayer f_91074_;
    public final Options f_91066_ = new Options();
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    public final int width = 480, height = 270;
    public boolean shiftDown;
    private int mouseX, mouseY;

    public static Minecraft m_91087_() { return INSTANCE; }

    public SoundManager m_91106_() { return soundManager; }

    /** Opening may be replaced by a listener; the old screen gets Closing; the new one is sized and initialised. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (screen != null) {
            ScreenEvent.Opening ev = new ScreenEvent.Opening(old, screen);
            if (MinecraftForge.EVENT_BUS.post(ev)) return;
            screen = ev.getNewScreen();
        }
        if (old != null && old != screen) MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
        f_91080_ = screen;
        if (screen != null) screen.init(this, width, height);
    }

    /** Draws the open screen at the mouse position. */
    public GuiGraphics render() {
        GuiGraphics g = new GuiGraphics(width, height, 2);
        if (f_91080_ != null) f_91080_.m_88315_(g, mouseX, mouseY, 0);
        return g;
    }

    /** A key press: to the open screen, else E opens the inventory. */
    public void pressKey(int key) {
        render();
        if (f_91080_ != null) f_91080_.m_7933_(key, 0, shiftDown ? 1 : 0);
        else if (f_91066_.f_92092_.m_90832_(key, 0) && f_91074_ != null) m_91152_(new InventoryScreen(f_91074_));
    }

    public void typeChar(char c) {
        render();
        if (f_91080_ != null) f_91080_.m_5534_(c, 0);
    }

    public void moveMouse(int x, int y) { mouseX = x; mouseY = y; }

    public void click(int x, int y, int button) {
        moveMouse(x, y);
        render();
        if (f_91080_ != null) f_91080_.m_6375_(x, y, button);
    }

    public void drag(int x, int y, int button) {
        int dx = x - mouseX, dy = y - mouseY;
        moveMouse(x, y);
        render();
        if (f_91080_ != null) f_91080_.m_7979_(x, y, button, dx, dy);
    }

    public void release(int x, int y, int button) {
        moveMouse(x, y);
        render();
        if (f_91080_ != null) f_91080_.m_6348_(x, y, button);
    }
}
