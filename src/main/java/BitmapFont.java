import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A custom PNG font implementation
 */
public final class BitmapFont {

    // Character width lookup table
    private static byte[] widths = {
        5, 7, 10, 9, 15, 10, 4, 7, 7, 9, 10, 4, 6, 4, 8, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 5, 5, 10, 10, 10, 7, 12, 9, 9, 9, 10, 8, 8, 10, 10, 6, 7, 9, 8, 11, 10, 11, 9, 11, 9, 9, 8, 10, 9, 14, 9, 10, 8, 6, 8, 6, 10, 9, 9, 8, 8, 7, 8, 8, 5, 8, 8, 4, 5, 8, 4, 12, 8, 8, 8, 8, 6, 7, 5, 8, 8, 12, 8, 8, 7, 9, 6, 9, 10
    };

    // Character offset lookup table
    private static short[] offsets = {
        0, 5, 12, 22, 31, 46, 56, 60, 67, 74, 83, 93, 97, 103, 107, 115, 124, 133, 142, 151, 160, 169, 178, 187, 196, 205, 210, 215, 225, 235, 245, 252, 264, 273, 282, 291, 301, 309, 317, 327, 337, 343, 350, 359, 367, 378, 388, 399, 408, 419, 428, 437, 445, 455, 464, 478, 487, 497, 505, 511, 519, 525, 535, 544, 553, 561, 569, 576, 584, 592, 597, 605, 613, 617, 622, 630, 634, 646, 654, 662, 670, 678, 684, 691, 696, 704, 712, 724, 732, 740, 747, 756, 762, 771
    };

    private static Image texture; // The texture atlas image

    private static int baseline = 0;
    private static int space = 4;
    private static int tabWidth = 8;

    /**
     * Printable ASCII 33-126 comes from the table, space is 4 px and tab is 8 px. Any other
     * character has zero width and is never drawn.
     */
    private static int charWidth(char ch) {
        if (ch > ' ' && ch < 127) {
            return widths[ch - 33];
        } else if (ch == ' ') {
            return space;
        } else if (ch == '\t') {
            return tabWidth;
        }
        return 0;
    }

    /**
     * Load the texture atlas containing all font characters
     */
    static {
        try {
            // If loading fails, texture stays null and every later glyph draw throws
            // NullPointerException.
            texture = Image.createImage("/font_strip11.png");
        } catch (Exception e) {
        }
    }

    /**
     * Calculate the width of a string rendered with the bitmap font
     *
     * @param text The text to measure
     * @return The width in pixels
     */
    static int stringWidth(String text) {
        int width = 0;
        int length = text.length();

        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            width += charWidth(c);
        }

        return width;
    }

    /**
     * Draw a string with the specified alignment
     *
     * @param g The graphics context to draw on
     * @param text The text to render
     * @param x The x coordinate
     * @param y The y coordinate
     * @param anchor The anchor point as a combination of Graphics anchor flags
     */
    static void drawAligned(Graphics g, String text, int x, int y, int anchor) {
        int hAnchor = 0; // 1=left, 2=right, 3=center
        int vAnchor = 0; // 1=top, 2=bottom, 3=center

        // LEFT is tested first, so it wins when several horizontal flags are set.
        if ((anchor & Graphics.LEFT) != 0) {
            hAnchor = 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            hAnchor = 2;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            hAnchor = 3;
        }
        if ((anchor & Graphics.TOP) != 0) {
            vAnchor = 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            vAnchor = 2;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            vAnchor = 3;
        }

        // Adjust based on alignment
        switch (hAnchor) {
            case 2:
                x -= stringWidth(text);
                break;
            case 3:
                x -= stringWidth(text) / 2;
                break;
        }

        // Vertical anchors assume a 15-px line; in integer division 15 / 2 is 7.
        switch (vAnchor) {
            case 2:
                y -= 15;
                break;
            case 3:
                y -= 15 / 2;
                break;
        }

        int currentX = x;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            currentX += drawChar(g, text.charAt(i), currentX, y);
        }
        // drawChar leaves the clip on the last glyph, so the full screen clip is restored.
        g.setClip(0, 0, 320, 240);
    }

    /**
     * Draw a string using the bitmap font, horizontally centered at a fixed position
     *
     * @param g The graphics context to draw on
     * @param text The text to render
     * @param x Ignored; the horizontal position is derived from the text width
     * @param y The y coordinate
     */
    public static void drawString(Graphics g, String text, int x, int y) {
        int length = text.length();
        int textWidth = stringWidth(text);
        // x is not used: the text is centred on x = 70. A 60-px string starts at 120 - 30 - 50 =
        // 40.
        int currentX = (120 - (textWidth / 2));
        currentX -= 50;
        for (int i = 0; i < length; i++) {

            char c = text.charAt(i);
            currentX += drawChar(g, c, currentX, y);
        }
        g.setClip(0, 0, 320, 240);
    }

    /**
     * Draw a single character using the bitmap font
     *
     * @param g The graphics context to draw on
     * @param c The character to render
     * @param x The x coordinate
     * @param y The y coordinate
     * @return The width of the character that was drawn
     */
    private static int drawChar(Graphics g, char c, int x, int y) {
        if (c > ' ' && c < 127) {
            // Glyph height is fixed at 12 px by this clip.
            g.setClip(x, y, widths[c - 33], 12);
            g.drawImage(texture, x - offsets[c - 33], y, Graphics.LEFT | Graphics.TOP);
        } else {
            return charWidth(c);
        }
        return widths[c - 33];
    }
}
