/*
 * Supplies fixed colour sets for the text tools, all built from one block of named ARGB constants.
 * Swatches come from a single shared, read-only list of 21 colours. The rainbow and two-colour
 * gradients come back as a new int array on each call.
 */
package photo.collage.maker.masp.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Text colours and gradients, as ARGB ints from the Material palette (500 shades).
 */
public class ColorPalette {
    /**
     * AQUA is left out of the swatch list and is used only by gradientAquaCyan.
     */
    private static final int RED = 0xFFF44336, PINK = 0xFFE91E63, PURPLE = 0xFF9C27B0,
            DEEP_PURPLE = 0xFF673AB7, INDIGO = 0xFF3F51B5, BLUE = 0xFF2196F3,
            LIGHT_BLUE = 0xFF03A9F4, CYAN = 0xFF00BCD4, AQUA = 0xFF18FFFF, TEAL = 0xFF009688,
            GREEN = 0xFF4CAF50, LIGHT_GREEN = 0xFF8BC34A, LIME = 0xFFCDDC39, YELLOW = 0xFFFFEB3B,
            AMBER = 0xFFFFC107, ORANGE = 0xFFFF9800, DEEP_ORANGE = 0xFFFF5722, BROWN = 0xFF795548,
            GREY = 0xFF9E9E9E, BLUE_GREY = 0xFF607D8B, BLACK = 0xFF000000, WHITE = 0xFFFFFFFF;

    /**
     * The list is built once and wrapped as unmodifiable, so every caller shares the same
     * instance. Swatch order follows this list, with black and white first.
     */
    private static final List<Integer> MATERIAL_COLORS = Collections.unmodifiableList(Arrays.asList(
            BLACK, WHITE, RED, PINK, PURPLE, DEEP_PURPLE, INDIGO, BLUE, LIGHT_BLUE, CYAN, TEAL,
            GREEN, LIGHT_GREEN, LIME, YELLOW, AMBER, ORANGE, DEEP_ORANGE, BROWN, GREY, BLUE_GREY));

    /**
     * Swatch colours for the text colour strip.
     */
    public static List<Integer> materialColors() {
        // The same read-only list is returned on every call. Calling add or set on it throws
        // UnsupportedOperationException.
        return MATERIAL_COLORS;
    }

    /**
     * The seven colours run in spectrum order. The array is new on each call, so a caller may
     * change it without affecting others.
     */
    public static int[] rainbowColors() {
        return new int[]{RED, ORANGE, YELLOW, GREEN, BLUE, INDIGO, PURPLE};
    }

    /**
     * Each gradient method returns a fresh two-element array, in the order its name gives.
     */
    public static int[] gradientYellowOrange() {
        return new int[]{YELLOW, ORANGE};
    }

    public static int[] gradientRedIndigo() {
        return new int[]{RED, INDIGO};
    }

    public static int[] gradientDeepOrangePink() {
        return new int[]{DEEP_ORANGE, PINK};
    }

    public static int[] gradientTealGrey() {
        return new int[]{TEAL, GREY};
    }

    public static int[] gradientCyanIndigo() {
        return new int[]{CYAN, INDIGO};
    }

    public static int[] gradientYellowGreen() {
        return new int[]{YELLOW, GREEN};
    }

    public static int[] gradientLightBlueGreen() {
        return new int[]{LIGHT_BLUE, GREEN};
    }

    public static int[] gradientDeepOrangeBlueGrey() {
        return new int[]{DEEP_ORANGE, BLUE_GREY};
    }

    public static int[] gradientDeepOrangePurple() {
        return new int[]{DEEP_ORANGE, PURPLE};
    }

    public static int[] gradientTealPink() {
        return new int[]{TEAL, PINK};
    }

    /**
     * This holds the same two colours as gradientDeepOrangePurple, in reverse order.
     */
    public static int[] gradientPurpleDeepOrange() {
        return new int[]{PURPLE, DEEP_ORANGE};
    }

    public static int[] gradientAquaCyan() {
        return new int[]{AQUA, CYAN};
    }

    public static int[] gradientTealLightGreen() {
        return new int[]{TEAL, LIGHT_GREEN};
    }
}
