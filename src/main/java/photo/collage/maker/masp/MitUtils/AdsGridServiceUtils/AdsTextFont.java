/*
 * A text view that switches to a font bundled in the app's assets when it is built with XML
 * attributes.
 */
package photo.collage.maker.masp.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import photo.collage.maker.masp.R;

public class AdsTextFont extends AppCompatTextView {


    private void applyAttributes(AttributeSet attrs) {
        // The font is applied only when attributes are given, so a view made in code with the
        // one-argument constructor keeps the default typeface.
        if(attrs!=null){
            // The styled attributes are obtained and then recycled without any value being read
            // from them.
            TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);


            // The asset is loaded again for every instance, and createFromAsset throws if the file
            // is missing.
            Typeface myTypeFace =Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf");
            setTypeface(myTypeFace);


            a.recycle();
        }

    }

    public AdsTextFont(Context context) {
        super(context);
        applyAttributes(null);
    }

    public AdsTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public AdsTextFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

}
