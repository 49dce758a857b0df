package photo.collage.maker.masp.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view with a crop window on it. A drag inside the window moves it, a
 * drag near an edge or corner resizes it (at the aspect ratio when that is fixed).
 * getCroppedImage() maps the window back to bitmap pixels.
 */
public class CropImageView extends View {
    public enum Guidelines { OFF, ON_TOUCH, ON }

    /** Drag modes: edge flags (combined at corners), move; 0 is none. */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /** Where the bitmap is drawn, and the crop window, in view pixels. */
    private final RectF imageRect = new RectF();
    private final RectF window = new RectF();
    /** How near an edge a touch grabs it; the window stays at least three times this. */
    private final float edge;
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private boolean fixAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    private boolean multiTouchEnabled;
    private boolean touching;
    private int mode;
    private int pointerId;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        edge = 20 * density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * density);
        shadePaint.setColor(0xAA000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage(getWidth(), getHeight());
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setMultiTouchEnabled(boolean multiTouchEnabled) {
        this.multiTouchEnabled = multiTouchEnabled;
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        layoutImage(getWidth(), getHeight());
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        layoutImage(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutImage(w, h);
    }

    /** Fits the bitmap in w x h and sets the window to the largest the aspect ratio allows. */
    private void layoutImage(int w, int h) {
        if (bitmap == null || w == 0 || h == 0) {
            return;
        }
        float scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        float bw = bitmap.getWidth() * scale;
        float bh = bitmap.getHeight() * scale;
        imageRect.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
        window.set(imageRect);
        float ratio = aspectX / (float) aspectY;
        if (fixAspectRatio && bw / bh > ratio) {
            window.inset((bw - bh * ratio) / 2, 0);
        } else if (fixAspectRatio) {
            window.inset(0, (bh - bw / ratio) / 2);
        }
        invalidate();
    }

    /** The part of the bitmap under the window, at the fixed aspect ratio when fixed. */
    public Bitmap getCroppedImage() {
        if (window.isEmpty()) {
            layoutImage(bitmap.getWidth(), bitmap.getHeight());
        }
        float s = bitmap.getWidth() / imageRect.width();
        int w = Math.min(Math.round(window.width() * s), bitmap.getWidth());
        int h = Math.round(fixAspectRatio ? w * aspectY / (float) aspectX : window.height() * s);
        h = Math.min(h, bitmap.getHeight());
        int x = Math.max(0, Math.min(Math.round((window.left - imageRect.left) * s), bitmap.getWidth() - w));
        int y = Math.max(0, Math.min(Math.round((window.top - imageRect.top) * s), bitmap.getHeight() - h));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        // Shade the picture around the window, then draw its border.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, window.top, shadePaint);
        canvas.drawRect(imageRect.left, window.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, imageRect.right, window.bottom, shadePaint);
        canvas.drawRect(window, linePaint);
        if (guidelines == Guidelines.ON || guidelines == Guidelines.ON_TOUCH && touching) {
            // Rule-of-thirds lines.
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3;
                float y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, linePaint);
                canvas.drawLine(window.left, y, window.right, y, linePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                mode = grab(lastX, lastY);
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int index = event.findPointerIndex(pointerId);
                if (index >= 0) {
                    float x = event.getX(index);
                    float y = event.getY(index);
                    if (mode == MOVE) {
                        window.offset(Math.max(imageRect.left - window.left, Math.min(x - lastX, imageRect.right - window.right)),
                                Math.max(imageRect.top - window.top, Math.min(y - lastY, imageRect.bottom - window.bottom)));
                    } else if (mode != 0) {
                        resize(x - lastX, y - lastY);
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = 0;
                touching = false;
                break;
        }
        invalidate();
        return true;
    }

    /** The edges near (x, y), else MOVE inside the window, else 0. */
    private int grab(float x, float y) {
        boolean alongY = y > window.top - edge && y < window.bottom + edge;
        boolean alongX = x > window.left - edge && x < window.right + edge;
        int edges = 0;
        if (alongY && Math.abs(x - window.left) < edge) {
            edges |= LEFT;
        } else if (alongY && Math.abs(x - window.right) < edge) {
            edges |= RIGHT;
        }
        if (alongX && Math.abs(y - window.top) < edge) {
            edges |= TOP;
        } else if (alongX && Math.abs(y - window.bottom) < edge) {
            edges |= BOTTOM;
        }
        return edges != 0 ? edges : window.contains(x, y) ? MOVE : 0;
    }

    /** Moves the grabbed edges, up to the picture's edges, keeping the fixed aspect ratio. */
    private void resize(float dx, float dy) {
        RectF r = new RectF(window);
        if ((mode & LEFT) != 0) {
            r.left = Math.max(imageRect.left, r.left + dx);
        } else if ((mode & RIGHT) != 0) {
            r.right = Math.min(imageRect.right, r.right + dx);
        }
        if ((mode & TOP) != 0) {
            r.top = Math.max(imageRect.top, r.top + dy);
        } else if ((mode & BOTTOM) != 0) {
            r.bottom = Math.min(imageRect.bottom, r.bottom + dy);
        }
        if (fixAspectRatio) {
            float ratio = aspectX / (float) aspectY;
            if ((mode & (LEFT | RIGHT)) != 0) {
                // The width leads: the height follows from the grabbed edge, else about the centre.
                float h = r.width() / ratio;
                if ((mode & TOP) != 0) {
                    r.top = r.bottom - h;
                } else if ((mode & BOTTOM) != 0) {
                    r.bottom = r.top + h;
                } else {
                    r.inset(0, (r.height() - h) / 2);
                }
            } else {
                r.inset((r.width() - r.height() * ratio) / 2, 0);
            }
        }
        apply(r);
    }

    /** Takes r as the window if it is big enough and inside the picture. */
    private void apply(RectF r) {
        RectF bounds = new RectF(imageRect);
        bounds.inset(-1, -1);
        if (r.width() >= 3 * edge && r.height() >= 3 * edge && bounds.contains(r)) {
            window.set(r);
        }
    }

    /** What CropImageActivity returns: the cropped picture's Uri, or the error. */
    public static class CropResult implements Parcelable {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
            dest.writeSerializable(error);
        }

        public static final Creator<CropResult> CREATOR = new Creator<CropResult>() {
            @Override
            public CropResult createFromParcel(Parcel in) {
                return new CropResult(in.readParcelable(Uri.class.getClassLoader()), (Exception) in.readSerializable());
            }

            @Override
            public CropResult[] newArray(int size) {
                return new CropResult[size];
            }
        };
    }
}
