package photo.collage.maker.masp.utils;

import photo.collage.maker.masp.R;

/**
 * Fixed texts, links and smiley lists shared by the screens.
 */
public class AppConstants {
    /**
     * Creations folder under the external storage root. FinalActivity saves into it and the
     * creations screens list it.
     */
    public static final String FOLDER_NAME = "PhotoEditor";
    public static final String saveFolder = FOLDER_NAME;
    public static final String shareText = "Made with Photo Editor. Get it here: https://play.google.com/store/apps/details?id=photo.collage.maker.masp";
    public static final String shareAppText = "Edit your photos with frames, filters, smileys and text. Download Photo Editor: https://play.google.com/store/apps/details?id=photo.collage.maker.masp";
    public static final String moreAppsUrl = "https://play.google.com/store/search?q=photo%20editor&c=apps";

    /**
     * Smiley drawables by category, in SmileyActivity's order: codes "1" (cake) to "8" (love).
     */
    public static final Integer[] cakeSmileys = {R.drawable.smiley_cake1, R.drawable.smiley_cake2, R.drawable.smiley_cake3};
    public static final Integer[] cartoonSmileys = {R.drawable.smiley_cartoon1, R.drawable.smiley_cartoon2, R.drawable.smiley_cartoon3};
    public static final Integer[] comicSmileys = {R.drawable.smiley_comic1, R.drawable.smiley_comic2, R.drawable.smiley_comic3};
    public static final Integer[] emojiSmileys = {R.drawable.smiley_emoji1, R.drawable.smiley_emoji2, R.drawable.smiley_emoji3};
    public static final Integer[] faceSmileys = {R.drawable.smiley_face1, R.drawable.smiley_face2, R.drawable.smiley_face3};
    public static final Integer[] flowerSmileys = {R.drawable.smiley_flower1, R.drawable.smiley_flower2, R.drawable.smiley_flower3};
    public static final Integer[] glassSmileys = {R.drawable.smiley_glass1, R.drawable.smiley_glass2, R.drawable.smiley_glass3};
    public static final Integer[] loveSmileys = {R.drawable.smiley_love1, R.drawable.smiley_love2, R.drawable.smiley_love3};
}
