// Stand-in for the game's text renderer (class_327): measures text in the font class_332 draws with.
package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class class_327 {
    static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 10);
    private static final FontMetrics METRICS =
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(FONT);

    public int method_1727(String text) { return METRICS.stringWidth(text); }
}
