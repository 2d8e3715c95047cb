/*
 * Draws text in a bitmap font, moving a pen along x glyph by glyph with per-character offset and
 * advance tables.
 */
package com.belmevel.screen;

import com.belmevel.audio.Textures;

public final class TextRenderer
{
    // x offset and advance for each letter A..Z
    private static final float letterMetrics[][] = {
        {-8F, 24F}, {-10F, 25F}, {-8.2F, 24F}, {-9F, 26.3F}, {-9F, 24.3F},
        {-11F, 25.5F}, {-9.3F, 26F}, {-9F, 25F}, {-11.5F, 20F}, {-10F, 23.9F}, {-9.5F, 25F},
        {-10.5F, 24F}, {-8.6F, 25.4F}, {-4F, 20F}, {-9F, 25F}, {-11.3F, 26.6F}, {-9F, 25.1F},
        {-9.5F, 25F}, {-9.6F, 25.3F}, {-10F, 25.5F}, {-9F, 25F}, {-8F, 25F}, {-7.3F, 27.6F},
        {-7.5F, 24F}, {-8.3F, 24.3F}, {-9.3F, 24F}
    };

    // x offset and advance for each digit 0..9
    private static final float digitMetrics[][] = {
        {-8F, 23F}, {-10F, 20F}, {-9F, 24F}, {-8.5F, 23.5F}, {-8F, 23F},
        {-8F, 23F}, {-8F, 23F}, {-8F, 23F}, {-7.5F, 23F}, {-8F, 23F}
    };

    /**
     * Class loading fails if the letter table does not hold exactly one row per letter.
     */
    static
    {
        if (letterMetrics.length != 26)
            throw new RuntimeException("Error Site 100");
    }

    public static void drawText(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, String s, float f, float f1)
    {
        // Input is upper-cased first, so lowercase letters use the same glyphs.
        String upper = s.toUpperCase();
        for (int i = 0; i < upper.length(); i++)
        {
            char c = upper.charAt(i);
            if (c >= 'A' && c <= 'Z')
            {
                int j = c - 65;
                // Each glyph is drawn at the pen plus its offset, and the pen moves to that point
                // plus the advance: 'A' at 100 is drawn at 92 and leaves the pen at 116.
                float f2 = letterMetrics[j][0] + f;
                batch.draw(Textures.fontLetters[j + 0], f2, f1);
                f = f2 + letterMetrics[j][1];
            } else
            if (c >= '0' && c <= '9')
            {
                int k = c - 48;
                // Digit glyphs follow the 26 letters in fontLetters, and zero is drawn 0.8 higher.
                float f3 = k == 0 ? 0.8F : 0.0F;
                float f4 = digitMetrics[k][0] + f;
                batch.draw(Textures.fontLetters[k + 26], f4, f3 + f1);
                f = f4 + digitMetrics[k][1];
            } else
            if ('.' == c)
            {
                // A period is drawn 12 left and 2.5 low, and the pen ends 14 further on; any other
                // character, such as a space, only moves the pen 9.
                float f5 = f - 12.0F;
                batch.draw(Textures.fontSpace, f5, f1 - 2.5F);
                f = f5 + 26.0F;
            } else
            {
                f += 9.0F;
            }
        }
    }
}
