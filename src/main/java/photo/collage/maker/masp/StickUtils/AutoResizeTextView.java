package photo.collage.maker.masp.StickUtils;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose text size is the largest, up to the size set, at which the text fits its width
 * and height without breaking a word. It fits again when the text, the size set or the view size
 * changes.
 */
public class AutoResizeTextView extends AppCompatTextView {
    // Smallest text size in pixels the search goes down to.
    private static final float MIN_SIZE = 8f;
    // The size set through setTextSize, in pixels. 0 while the TextView constructor runs.
    private float maxSize;

    public AutoResizeTextView(Context context) {
        super(context);
        this.maxSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        this.maxSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        fit(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w, h);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit(getWidth(), getHeight());
    }

    /**
     * Binary search between MIN_SIZE and maxSize. Before the view has a size it keeps maxSize.
     */
    private void fit(int w, int h) {
        if (this.maxSize <= 0) {
            return;
        }
        w -= getCompoundPaddingLeft() + getCompoundPaddingRight();
        h -= getCompoundPaddingTop() + getCompoundPaddingBottom();
        float size = this.maxSize;
        if (w > 0 && h > 0 && !fits(size, w, h)) {
            float low = MIN_SIZE;
            while (size - low > 0.5f) {
                float mid = (low + size) / 2;
                if (fits(mid, w, h)) {
                    low = mid;
                } else {
                    size = mid;
                }
            }
            size = low;
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private boolean fits(float size, int w, int h) {
        CharSequence text = getText();
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, w)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding()).build();
        // A line that ends inside a word means the word did not fit the width.
        for (int i = 0; i < layout.getLineCount() - 1; i++) {
            if (!Character.isWhitespace(text.charAt(layout.getLineEnd(i) - 1))) {
                return false;
            }
        }
        return layout.getHeight() <= h;
    }
}
