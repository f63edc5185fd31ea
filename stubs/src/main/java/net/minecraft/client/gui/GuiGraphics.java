/**
 * Stand-in for Minecraft's GuiGraphics: draws fills, text, items (a box with the item's name) and
 * tooltips into an image through the pose stack, at a GUI scale; the text drawn is kept for reading back.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D g;
    private final int scale;
    private final PoseStack pose = new PoseStack();
    private final List<String> texts = new ArrayList<>();

    public GuiGraphics(int width, int height, int scale) {
        this.scale = scale;
        image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public PoseStack m_280168_() { return pose; }

    /** Everything is drawn at once here, so there is no batch to flush. */
    public void m_280262_() {}

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        int ax = px(pose.x(Math.min(x1, x2))), ay = px(pose.y(Math.min(y1, y2)));
        g.setColor(new Color(argb, true));
        g.fillRect(ax, ay, px(pose.x(Math.max(x1, x2))) - ax, px(pose.y(Math.max(y1, y2))) - ay);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        String plain = text.replaceAll("§.", "");
        texts.add(plain);
        int s = (int) Math.round(scale * pose.scale());
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8 * s));
        if ((color & 0xFC000000) == 0) color |= 0xFF000000; // as the game does: no alpha means opaque
        if (shadow) {
            g.setColor(new Color((color & 0xFCFCFC) >> 2 | (color & 0xFF000000), true));
            g.drawString(plain, px(pose.x(x + 1)), px(pose.y(y + 8)));
        }
        g.setColor(new Color(color, true));
        g.drawString(plain, px(pose.x(x)), px(pose.y(y + 7)));
        return x + font.m_92895_(text);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    /** An item: a 16x16 box tinted by its id, with the first letters of its name. */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        String id = String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        m_280509_(x, y, x + 16, y + 16, 0xFF000000 | (id.hashCode() & 0x7F7F7F) | 0x303030);
        String path = id.substring(id.indexOf(':') + 1);
        m_280056_(new Font(), path.substring(0, Math.min(3, path.length())), x + 1, y + 4, 0xFFFFFF, true);
    }

    /** The stack's count at the bottom right, when above one. */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        if (stack.m_41613_() <= 1) return;
        String n = String.valueOf(stack.m_41613_());
        m_280056_(font, n, x + 17 - font.m_92895_(n), y + 9, 0xFFFFFF, true);
    }

    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        int w = 0;
        for (Component c : lines) w = Math.max(w, font.m_92895_(c.getString()));
        int tx = x + 12, ty = y - 12;
        m_280509_(tx - 3, ty - 3, tx + w + 3, ty + lines.size() * 10 + 1, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) m_280056_(font, lines.get(i).getString(), tx, ty + i * 10, 0xFFFFFF, true);
    }

    public void m_280557_(Font font, Component text, int x, int y) { m_280666_(font, List.of(text), x, y); }

    /** The text drawn so far, colour codes removed. */
    public List<String> texts() { return texts; }

    public void save(Path png) {
        try {
            Files.createDirectories(png.toAbsolutePath().getParent());
            ImageIO.write(image, "png", png.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private int px(double guiCoord) { return (int) Math.round(guiCoord * scale); }
}
