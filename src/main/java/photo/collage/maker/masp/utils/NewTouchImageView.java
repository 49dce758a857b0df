/*
 * Shows a photo fitted and centred in the view, then moves it with a one-finger drag and zooms it
 * with a pinch. All of this goes through one shared Matrix. The fit resets that matrix whenever a
 * bitmap is set or the view changes size. Each gesture then post-multiplies onto it, so pans and
 * zooms accumulate until the next fit.
 */
package photo.collage.maker.masp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose photo is fitted to the view, then panned by a one-finger drag and zoomed by a
 * pinch, all through the image matrix.
 */
public class NewTouchImageView extends ImageView {
    /**
     * This single matrix holds the fit plus every pan and zoom since the fit. It is reapplied with
     * setImageMatrix after each change.
     */
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * lastX and lastY hold the last seen position of the dragging finger, from which each move's
     * offset is measured.
     */
    private float lastX;
    private float lastY;

    public NewTouchImageView(Context context) {
        super(context);
        init(context);
    }

    public NewTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // MATRIX scale type is needed; with any other scale type the view ignores setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Scaling about the focus point keeps the spot between the fingers in place. A
                // factor of 1.1 on one event enlarges the current view by 10% around it.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Setting a new bitmap refits it, discarding any earlier pan and zoom.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout the size is 0 and fitImage returns early, so the fit is redone
        // here once a real size is known.
        fitImage();
    }

    /**
     * Scales the photo to fit the view and centres it.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // CENTER keeps the aspect ratio. For example, 2000 x 1000 into a 500 x 500 view scales by
        // 0.25 to 500 x 250, leaving 125 px above and below.
        matrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects the current pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Panning only with one finger and no pinch keeps a pinch from also dragging the
                // photo.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // fall through: the finger's position is the start of the next move
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue the drag from the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
        }
        // Returning true keeps the following move and up events of the gesture coming to this
        // view.
        return true;
    }
}
