package photo.collage.maker.masp.utils;

/**
 * Holds one int; in patternList, the drawable resource id of a text pattern.
 */
public class ValueHolder {
    private final int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
