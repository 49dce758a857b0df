/*
 * A movable, resizable, rotatable sticker: it inflates a layout holding the clip-art image, a
 * frame and delete, rotate and scale buttons, and shows the given drawable as the image's
 * background. Each gesture edits the shared RelativeLayout margins and size in `para` and
 * re-applies them. Dragging the body moves the sticker, the scale button grows it symmetrically
 * about its center, the rotate button turns it about its center, and delete removes it from its
 * parent. The parent must be a RelativeLayout, and setting the freeze flag stops every gesture and
 * every color or opacity change.
 */
package photo.collage.maker.masp.StickUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import photo.collage.maker.masp.R;

public class ClipArt extends RelativeLayout {
    /**
     * Touch reference point whose meaning depends on the gesture: the offset from the margins when
     * dragging, the raw down position when scaling, and the center-relative vector with Y pointing
     * up when rotating.
     */
    int anchorX;
    int anchorY;
    RelativeLayout parentLayout;
    ImageButton delButton;
    public LayoutInflater inflater;
    RelativeLayout rootLayout;
    ImageView clipartImage;
    ImageButton rotationButton;
    ImageButton scaleButton;
    ImageView frameImage;
    Bitmap image1;
    Drawable drawable;
    /**
     * Sticker center in parent coordinates, captured when a rotate gesture starts.
     */
    int centerX;
    int centerY;
    float scale = 1.0F;
    boolean isLocked = false;
    Context context;
    /**
     * Always this same view, so the handlers act on the sticker itself.
     */
    RelativeLayout dummy;

    /**
     * Layout params that each gesture edits in place; the scale and rotate handlers re-read them
     * from the view before using them.
     */
    LayoutParams para;
    int screenWidth;
    int screenHeight;
    int idCounter;
    /**
     * The start fields are a snapshot taken on ACTION_DOWN, so each move is measured from the
     * gesture's start rather than added step by step.
     */
    float startRotation;
    int startHeight;
    int startWidth;
    int startLeftMargin;
    int startTopMargin;

    public ClipArt(Context context) {
        super(context);
    }

    public ClipArt(Context context, Drawable drawable) {
        super(context);
        this.context = context;
        this.dummy = this;
        this.drawable = drawable;
        anchorX = 0;
        anchorY = 0;
        centerX = 0;
        centerY = 0;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inflater.inflate(R.layout.shape, this, true);
        this.delButton = findViewById(R.id.del);
        this.rotationButton = findViewById(R.id.rotate);
        this.scaleButton = findViewById(R.id.sacle);
        this.frameImage = findViewById(R.id.image);
        // Fixed initial size of 350×350 px, before any scaling.
        this.para = new LayoutParams(350, 350);
        this.dummy.setLayoutParams(this.para);
        this.clipartImage = findViewById(R.id.clipart);
        // The drawable is the background rather than the image content, so setColor and setOpacity
        // work through getBackground().
        this.clipartImage.setBackgroundDrawable(drawable);
        // The tag holds the last color applied by setColor, starting at 0.
        this.clipartImage.setTag(0);
        setOnTouchListener(new OnTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent motionEvent) {
                    return false;
                }
            });

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Controls are shown on every touch, even when frozen.
                ClipArt.this.showControls();
                if (!ClipArt.this.isLocked) {
                    // Actions other than down and move change nothing but are still consumed.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        ClipArt.this.dummy.invalidate();
                        this.gestureDetector.onTouchEvent(motionEvent);
                        ClipArt.this.dummy.bringToFront();
                        ClipArt.this.dummy.performClick();
                        // Stores the finger's offset from the top-left corner so the sticker does
                        // not jump to the finger on the first move.
                        ClipArt.this.anchorX = (int) (motionEvent.getRawX() - ClipArt.this.para.leftMargin);
                        ClipArt.this.anchorY = (int) (motionEvent.getRawY() - ClipArt.this.para.topMargin);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        int rawX = (int) motionEvent.getRawX();
                        int rawY = (int) motionEvent.getRawY();
                        ClipArt.this.parentLayout = (RelativeLayout) ClipArt.this.getParent();
                        // Keep at least a third of the sticker inside the parent
                        if (rawX - ClipArt.this.anchorX > (-(ClipArt.this.dummy.getWidth() * 2)) / 3 && rawX - ClipArt.this.anchorX < ClipArt.this.parentLayout.getWidth() - (ClipArt.this.dummy.getWidth() / 3)) {
                            ClipArt.this.para.leftMargin = rawX - ClipArt.this.anchorX;
                        }
                        if (rawY - ClipArt.this.anchorY > (-(ClipArt.this.dummy.getHeight() * 2)) / 3 && rawY - ClipArt.this.anchorY < ClipArt.this.parentLayout.getHeight() - (ClipArt.this.dummy.getHeight() / 3)) {
                            ClipArt.this.para.topMargin = rawY - ClipArt.this.anchorY;
                        }
                        ClipArt.this.para.rightMargin = ClipArt.this.context.getResources().getInteger(R.integer.layout_group_margin);
                        ClipArt.this.para.bottomMargin = ClipArt.this.context.getResources().getInteger(R.integer.layout_group_margin);
                        ClipArt.this.dummy.setLayoutParams(ClipArt.this.para);
                    }
                }
                // Touches are consumed even when frozen, so they never reach views beneath the
                // sticker.
                return true;
            }
        });
        this.scaleButton.setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressLint("NewApi")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!ClipArt.this.isLocked) {
                    int rawX = (int) motionEvent.getRawX();
                    int rawY = (int) motionEvent.getRawY();
                    ClipArt.this.para = (LayoutParams) ClipArt.this.dummy.getLayoutParams();
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        ClipArt.this.dummy.invalidate();
                        ClipArt.this.anchorX = rawX;
                        ClipArt.this.anchorY = rawY;
                        ClipArt.this.startWidth = ClipArt.this.dummy.getWidth();
                        ClipArt.this.startHeight = ClipArt.this.dummy.getHeight();
                        ClipArt.this.dummy.getLocationOnScreen(new int[2]);
                        ClipArt.this.startLeftMargin = ClipArt.this.para.leftMargin;
                        ClipArt.this.startTopMargin = ClipArt.this.para.topMargin;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        // Direction of the drag from the down point, normalised to 0–360°.
                        float degrees = (float) Math.toDegrees(Math.atan2(rawY - ClipArt.this.anchorY, rawX - ClipArt.this.anchorX));
                        if (degrees < 0.0f) {
                            degrees += 360.0f;
                        }
                        // Project the drag onto the sticker's rotated axes
                        float rotation = degrees - ClipArt.this.dummy.getRotation();
                        // Dragging 50 px straight right on an unrotated sticker gives an angle of
                        // 0, so widthDelta is 50 and heightDelta is 0.
                        int widthDelta = (int) (Math.sqrt(((rawX - ClipArt.this.anchorX) * (rawX - ClipArt.this.anchorX)) + ((rawY - ClipArt.this.anchorY) * (rawY - ClipArt.this.anchorY))) * Math.cos(Math.toRadians(rotation)));
                        int heightDelta = (int) (Math.sqrt((widthDelta * widthDelta) + ((rawY - ClipArt.this.anchorY) * (rawY - ClipArt.this.anchorY))) * Math.sin(Math.toRadians(rotation)));
                        // The size grows by twice the delta while the margin shrinks by the delta,
                        // which keeps the center fixed; in the example above, 350 becomes 450 and
                        // the left margin moves 50 px left.
                        int newWidth = (widthDelta * 2) + ClipArt.this.startWidth;
                        int newHeight = (heightDelta * 2) + ClipArt.this.startHeight;
                        // A dimension is changed only while the result stays above 280 px, so the
                        // sticker cannot shrink below that.
                        if (newWidth > 280) {
                            ClipArt.this.para.width = newWidth;
                            ClipArt.this.para.leftMargin = ClipArt.this.startLeftMargin - widthDelta;
                        }
                        if (newHeight > 280) {
                            ClipArt.this.para.height = newHeight;
                            ClipArt.this.para.topMargin = ClipArt.this.startTopMargin - heightDelta;
                        }
                        ClipArt.this.dummy.setLayoutParams(ClipArt.this.para);
                        // Fires the long-click listener on each scale step.
                        ClipArt.this.dummy.performLongClick();
                    }
                    return true;
                }
                // When frozen, the scale touch is not consumed.
                return false;
            }
        });
        this.rotationButton.setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressLint("NewApi")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!ClipArt.this.isLocked) {
                    ClipArt.this.para = (LayoutParams) ClipArt.this.dummy.getLayoutParams();
                    ClipArt.this.parentLayout = (RelativeLayout) ClipArt.this.getParent();
                    int[] parentLocation = new int[2];
                    ClipArt.this.parentLayout.getLocationOnScreen(parentLocation);
                    // Touch coordinates are made relative to the parent so that they match the
                    // margin-based center.
                    int rawX = ((int) motionEvent.getRawX()) - parentLocation[0];
                    int rawY = ((int) motionEvent.getRawY()) - parentLocation[1];
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        ClipArt.this.dummy.invalidate();
                        ClipArt.this.startRotation = ClipArt.this.dummy.getRotation();
                        ClipArt.this.centerX = ClipArt.this.para.leftMargin + (ClipArt.this.getWidth() / 2);
                        ClipArt.this.centerY = ClipArt.this.para.topMargin + (ClipArt.this.getHeight() / 2);
                        ClipArt.this.anchorX = rawX - ClipArt.this.centerX;
                        // Y is flipped (center minus touch) so angles follow the usual
                        // counter-clockwise maths convention.
                        ClipArt.this.anchorY = ClipArt.this.centerY - rawY;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        // Angle between the initial touch vector and the current one, around the center
                        int degrees = (int) (Math.toDegrees(Math.atan2(ClipArt.this.anchorY, ClipArt.this.anchorX)) - Math.toDegrees(Math.atan2(ClipArt.this.centerY - rawY, rawX - ClipArt.this.centerX)));
                        if (degrees < 0) {
                            degrees += 360;
                        }
                        // Adds the rotation at the start of the gesture and wraps the result into
                        // 0–360.
                        ClipArt.this.dummy.setRotation((degrees + ClipArt.this.startRotation) % 360.0f);
                    }
                    return true;
                }
                return true;
            }
        });
        this.delButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClipArt.this.isLocked) {
                    ClipArt.this.parentLayout = (RelativeLayout) ClipArt.this.getParent();
                    // Clicks the parent before removing the sticker, then removes it, so the click
                    // happens while the sticker is still attached.
                    ClipArt.this.parentLayout.performClick();
                    ClipArt.this.parentLayout.removeView(ClipArt.this.dummy);
                }
            }
        });
    }

    /**
     * INVISIBLE keeps the controls' layout space, so hiding them does not change the sticker's
     * size.
     */
    public void hideControls() {
        this.delButton.setVisibility(INVISIBLE);
        this.rotationButton.setVisibility(INVISIBLE);
        this.scaleButton.setVisibility(INVISIBLE);
        this.frameImage.setVisibility(INVISIBLE);
    }

    /**
     * Clears the bitmap reference and fires the long-click listener.
     */
    public void releaseBitmap() {
        this.image1 = null;
        this.dummy.performLongClick();
    }

    public void showControls() {
        this.delButton.setVisibility(VISIBLE);
        this.rotationButton.setVisibility(VISIBLE);
        this.scaleButton.setVisibility(VISIBLE);
        this.frameImage.setVisibility(VISIBLE);
    }

    public ImageView getImageView() {
        return this.clipartImage;
    }

    /**
     * Reads the ImageView's float alpha, which is a different value from the background drawable's
     * 0–255 alpha set by setOpacity.
     */
    public float getOpacity() {
        return this.clipartImage.getAlpha();
    }

    public void setColor(int color) {
        if (!this.isLocked) {
            // Each output channel is the average of R, G and B plus that channel of the chosen
            // color; a gray pixel of 100 tinted pure red becomes R 255 (clamped), G 99 and B 99.
            ColorMatrix colorMatrix = new ColorMatrix(new float[]{0.33f, 0.33f, 0.33f, 0.0f, Color.red(color), 0.33f, 0.33f, 0.33f, 0.0f, Color.green(color), 0.33f, 0.33f, 0.33f, 0.0f, Color.blue(color), 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
            this.clipartImage.getBackground().setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            this.clipartImage.setTag(color);
            this.dummy.performLongClick();
        }
    }

    public void setFreeze(boolean freeze) {
        this.isLocked = freeze;
    }

    public void setImageId() {
        // The image id is the sticker's id plus a counter that increases by one on each call.
        this.clipartImage.setId(this.dummy.getId() + this.idCounter);
        this.idCounter++;
    }

    public void setLocation() {
        this.parentLayout = (RelativeLayout) getParent();
        LayoutParams layoutParams = (LayoutParams) this.dummy.getLayoutParams();
        // Places the sticker at a random spot leaving 400 px of room: in a 1080×1920 parent, left
        // is in [0, 680) and top is in [0, 1520); it needs the sticker to be attached to a
        // measured parent.
        layoutParams.topMargin = (int) (Math.random() * (this.parentLayout.getHeight() - 400));
        layoutParams.leftMargin = (int) (Math.random() * (this.parentLayout.getWidth() - 400));
        this.dummy.setLayoutParams(layoutParams);
    }

    public void setOpacity(int alpha) {
        if (!this.isLocked) {
            // Alpha ranges from 0 (transparent) to 255 (opaque) and is applied to the background
            // drawable.
            this.clipartImage.getBackground().setAlpha(alpha);
        }
    }

    public interface ClipArtCallback {
        void onAction();
    }
}
