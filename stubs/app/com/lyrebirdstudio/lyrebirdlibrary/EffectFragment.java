// Stand-in for the photo-filter library's effects (com.lyrebirdstudio.lyrebirdlibrary), under
// the names the editor calls; not served by any registry.
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Bitmap;

/** 34 colour-matrix effects, named in b_2.b. */
public class EffectFragment {
    /** The effects' 4x5 colour matrices (the layout of android.graphics.ColorMatrix); null until j(). */
    public static float[][] h;

    /** Sets up the effects. */
    public static void j() {
        float s = 1 / 3f;
        h = new float[][]{
                diag(1, 1, 1, 0), mono(1, 1, 1),
                {.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0},
                diag(-1, -1, -1, 255), diag(1, 1, 1, 40), diag(1, 1, 1, -40),
                diag(1.5f, 1.5f, 1.5f, -64), diag(.6f, .6f, .6f, 51), saturation(1.8f), saturation(.4f),
                tint(255, 0, 0), tint(0, 255, 0), tint(0, 0, 255), tint(255, 255, 0), tint(0, 255, 255),
                tint(255, 0, 255), tint(255, 140, 0), tint(128, 0, 160), tint(255, 105, 180), tint(0, 128, 128),
                swap(2, 1, 0), swap(1, 0, 2), swap(2, 0, 1), swap(1, 2, 0), swap(0, 2, 1),
                mono(1, s, s), mono(s, 1, s), mono(s, s, 1),
                {.6f, 1.2f, .2f, 0, -64, .6f, 1.2f, .2f, 0, -64, .6f, 1.2f, .2f, 0, -64, 0, 0, 0, 1, 0},
                diag(1.15f, 1, .85f, 0), diag(.85f, 1, 1.15f, 0), diag(.8f, .8f, .8f, 40), mono(.2f, 1.4f, .2f),
                {.35f, .6f, .15f, 0, 40, .3f, .55f, .13f, 0, 30, .23f, .45f, .1f, 0, 20, 0, 0, 0, 1, 0}};
    }

    /** Applies effect i (0..33) to the bitmap's pixels in place; the bitmap must be mutable. */
    public static void l(int i, Bitmap bitmap) {
        if (h == null) {
            j();
        }
        float[] m = h[i];
        int w = bitmap.getWidth(), ht = bitmap.getHeight();
        int[] px = new int[w * ht];
        bitmap.getPixels(px, 0, w, 0, 0, w, ht);
        for (int k = 0; k < px.length; k++) {
            int c = px[k], a = c >>> 24, r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
            px[k] = (a << 24) | (ch(m, 0, r, g, b, a) << 16) | (ch(m, 5, r, g, b, a) << 8) | ch(m, 10, r, g, b, a);
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, ht);
    }

    private static int ch(float[] m, int o, int r, int g, int b, int a) {
        int v = Math.round(m[o] * r + m[o + 1] * g + m[o + 2] * b + m[o + 3] * a + m[o + 4]);
        return v < 0 ? 0 : Math.min(v, 255);
    }

    /** Scales each channel and adds an offset. */
    private static float[] diag(float r, float g, float b, float off) {
        return new float[]{r, 0, 0, 0, off, 0, g, 0, 0, off, 0, 0, b, 0, off, 0, 0, 0, 1, 0};
    }

    /** The grey value, scaled per channel. */
    private static float[] mono(float r, float g, float b) {
        return new float[]{.299f * r, .587f * r, .114f * r, 0, 0, .299f * g, .587f * g, .114f * g, 0, 0,
                .299f * b, .587f * b, .114f * b, 0, 0, 0, 0, 0, 1, 0};
    }

    private static float[] saturation(float s) {
        float[] m = mono(1 - s, 1 - s, 1 - s);
        m[0] += s;
        m[6] += s;
        m[12] += s;
        return m;
    }

    /** 70% of the picture, 30% of the colour. */
    private static float[] tint(int r, int g, int b) {
        float[] m = diag(.7f, .7f, .7f, 0);
        m[4] = r * .3f;
        m[9] = g * .3f;
        m[14] = b * .3f;
        return m;
    }

    /** Red, green and blue taken from the given source channels (0 red, 1 green, 2 blue). */
    private static float[] swap(int r, int g, int b) {
        float[] m = diag(0, 0, 0, 0);
        m[r] = 1;
        m[5 + g] = 1;
        m[10 + b] = 1;
        return m;
    }
}
