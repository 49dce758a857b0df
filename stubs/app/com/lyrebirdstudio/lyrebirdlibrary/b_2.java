// Stand-in for the photo-filter library's effect names (com.lyrebirdstudio.lyrebirdlibrary),
// under the name the editor calls; not served by any registry.
package com.lyrebirdstudio.lyrebirdlibrary;

/** The names of the effects EffectFragment applies, in the same order: the filter strip's items. */
public class b_2 {
    public static String[] b = {"None", "Grey", "Sepia", "Invert", "Bright", "Dark", "Contrast",
            "Soft", "Vivid", "Muted", "Red", "Green", "Blue", "Yellow", "Cyan", "Magenta", "Orange",
            "Purple", "Pink", "Teal", "BGR", "GRB", "BRG", "GBR", "RBG", "Red Mono", "Green Mono",
            "Blue Mono", "Noir", "Warm", "Cool", "Fade", "Night", "Vintage"};
}
