/*
 * A text view that, when inflated from XML, applies a bundled asset font and underlines the text
 * it was inflated with.
 */
package photo.collage.maker.masp.MitUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import photo.collage.maker.masp.R;

public class UnderlineTextView extends TextView {


    private void applyAttributes(AttributeSet attrs) {
        // Only the attribute constructors apply the font and underline, so the one-argument
        // constructor leaves the view plain.
        if(attrs!=null){
            TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);

            Typeface myTypeFace = Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf");
            setTypeface(myTypeFace);

            // The underline is applied once, to the text set during inflation. Text set later
            // through setText is not underlined.
            applyUnderline();
            a.recycle();
        }

    }

    private void applyUnderline() {


        SpannableString content = new SpannableString(this.getText());
        // The span runs from 0 to the text length with no span flags, so on empty text it covers
        // nothing.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        this.setText(content);
    }



    public UnderlineTextView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

}
