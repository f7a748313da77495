// Stand-in for the game's draw context (class_332): paints fills and text into an image instead of
// the game's renderer, and keeps the strings it drew, in order.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final List<String> strings = new ArrayList<>();

    public class_332(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        graphics = image.createGraphics();
        graphics.setFont(class_327.FONT);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Centred text with shadow, in the text's own formatting colour where it has one. */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int argb) {
        if (text instanceof class_5250 mutable && mutable.formatting != null) {
            argb = 0xFF000000 | mutable.formatting.color;
        }
        String string = text.getString();
        method_51433(textRenderer, string, centerX - textRenderer.method_1727(string) / 2, y, argb, true);
    }

    public void method_51433(class_327 textRenderer, String text, int x, int y, int argb, boolean shadow) {
        strings.add(text);
        if (shadow) {
            graphics.setColor(new Color((argb & 0xFCFCFC) >> 2 | argb & 0xFF000000, true));
            graphics.drawString(text, x + 1, y + 9);
        }
        graphics.setColor(new Color(argb, true));
        graphics.drawString(text, x, y + 8);
    }

    public BufferedImage image() { return image; }

    public List<String> strings() { return strings; }
}
