package photo.collage.maker.masp.StickUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import photo.collage.maker.masp.R;

/**
 * Sticker that holds the view of getMainView() inside a border, with a resize handle at its
 * bottom-right corner. Dragging the sticker moves it (by translation) inside its parent, dragging
 * the handle resizes it about its centre, and any touch shows the border and handle again.
 */
public abstract class StickerView extends FrameLayout {
    // Smallest width and height, in pixels, that the handle or applyScaleChange leave.
    private static final int MIN_SIZE = 100;
    private View border;
    private ImageView handle;
    private float anchorX;
    private float anchorY;
    private int startWidth;
    private int startHeight;

    public StickerView(Context context) {
        super(context);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The sticker's content. Called once from the constructor, before the subclass's fields are
     * initialised.
     */
    public abstract View getMainView();

    private void init() {
        addView(getMainView());
        this.border = new View(getContext());
        this.border.setBackgroundResource(R.drawable.sticker_border);
        addView(this.border, new LayoutParams(-1, -1));
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        this.handle = new ImageView(getContext());
        this.handle.setImageResource(R.drawable.sticker_handle);
        addView(this.handle, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
        setOnTouchListener((view, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The click listener may hide the controls; they are shown again just below.
                performClick();
                this.anchorX = event.getRawX() - getTranslationX();
                this.anchorY = event.getRawY() - getTranslationY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() != null) {
                View parent = (View) getParent();
                float x = event.getRawX() - this.anchorX;
                float y = event.getRawY() - this.anchorY;
                // Keep at least a third of the sticker inside the parent, as ClipArt does.
                if (getLeft() + x > -getWidth() * 2 / 3f && getLeft() + x < parent.getWidth() - getWidth() / 3f) {
                    setTranslationX(x);
                }
                if (getTop() + y > -getHeight() * 2 / 3f && getTop() + y < parent.getHeight() - getHeight() / 3f) {
                    setTranslationY(y);
                }
            }
            setControls(VISIBLE);
            return true;
        });
        this.handle.setOnTouchListener((view, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                this.anchorX = event.getRawX();
                this.anchorY = event.getRawY();
                this.startWidth = getWidth();
                this.startHeight = getHeight();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Twice the drag, since the centred sticker grows on both sides.
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = Math.max(MIN_SIZE, this.startWidth + 2 * (int) (event.getRawX() - this.anchorX));
                params.height = Math.max(MIN_SIZE, this.startHeight + 2 * (int) (event.getRawY() - this.anchorY));
                setLayoutParams(params);
            }
            setControls(VISIBLE);
            return true;
        });
    }

    /**
     * Grows or shrinks the sticker by 10%, keeping the minimum size.
     */
    protected void applyScaleChange(boolean scaleUp) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            float factor = scaleUp ? 1.1f : 1 / 1.1f;
            params.width = Math.max(MIN_SIZE, (int) ((params.width > 0 ? params.width : getWidth()) * factor));
            params.height = Math.max(MIN_SIZE, (int) ((params.height > 0 ? params.height : getHeight()) * factor));
            setLayoutParams(params);
        }
    }

    /**
     * Hook for subclasses; the base changes nothing.
     */
    public void setTextOpacity() {
    }

    /**
     * INVISIBLE keeps the layout, so hiding border and handle does not resize the sticker.
     */
    public void setControlItemsHidden() {
        setControls(INVISIBLE);
    }

    private void setControls(int visibility) {
        this.border.setVisibility(visibility);
        this.handle.setVisibility(visibility);
    }
}
