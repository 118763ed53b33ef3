/*
 * Shows an image through a transformation matrix so that it can be zoomed and panned. A scale
 * gesture detector and a touch listener, each given this view, change the matrix, and
 * fixTranslation keeps the pan inside bounds. While zoom is 1, onMeasure fits the drawable inside
 * each new non-zero view size, keeps its aspect ratio, centres it and records the fitted content
 * size. The bounds helpers use that fitted size times currentZoom: smaller content is kept fully
 * inside the view, and larger content is kept covering the view.
 */
package kr.co.torrinia;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {
    /**
     * Size of the image as fitted at zoom 1, in view pixels. The displayed extent is this size
     * times currentZoom.
     */
    protected float contentWidth;
    protected float contentHeight;
    ScaleGestureDetector scaleDetector;
    Matrix matrix;
    int mode = NONE;
    /**
     * Last view size that onMeasure handled. A repeat measure pass with the same size returns
     * early and leaves zoom and pan unchanged.
     */
    int previousWidth;
    int previousHeight;
    int viewWidth;
    int viewHeight;

    PointF lastTouch = new PointF();
    PointF startTouch = new PointF();
    /**
     * Zoom is a factor over the fitted size. At 1, onMeasure refits the image.
     */
    float minZoom = 1f,
            maxZoom = 3f,
            currentZoom = 1.00f;
    Context context;
    /**
     * Scratch array of the nine matrix entries, reused by fixTranslation on every call.
     */
    float[] values;
    static final int NONE = 0;

    public ScaleImageView(Context context) {
        super(context);
        init(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleImageScaleListener(this));
        matrix = new Matrix();
        values = new float[9];
        setImageMatrix(matrix);
        // The MATRIX scale type makes ImageView draw with the image matrix instead of its own
        // fitting, which the zoom and pan logic relies on.
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new ScaleImageTouchListener(this));
    }

    // Find the translation delta between the given value and the allowed range
    // for one side of the view, so that side stays within the content extent
    float getTranslateDelta(float translate, float viewSize, float contentSize) {
        float minTranslate, maxTranslate;
        // Example: with view 1000 and content 600 the allowed range is 0..400, so a translate of
        // 450 returns -50. With content 1500 the range is -500..0, so 20 returns -20 and -600
        // returns 100.
        if (contentSize <= viewSize) {
            minTranslate = 0;
            maxTranslate = viewSize - contentSize;
        } else {
            minTranslate = viewSize - contentSize;
            maxTranslate = 0;
        }
        if (translate < minTranslate) return -translate + minTranslate;
        else if (translate > maxTranslate) return -translate + maxTranslate;
        return 0;
    }

    void fixTranslation() {
        matrix.getValues(values);
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        float fixTransX = getTranslateDelta(transX, viewWidth, contentWidth * currentZoom);
        float fixTransY = getTranslateDelta(transY, viewHeight, contentHeight * currentZoom);
        // A correction is applied only when it is non-zero. It is a post-translation on the
        // existing matrix, so the scale is kept.
        if (fixTransX != 0 || fixTransY != 0) matrix.postTranslate(fixTransX, fixTransY);
    }

    // Returns the delta only when the content is larger than the view
    float getBoundedDelta(float delta, float viewSize, float contentSize) {
        // Returns zero when the content fits inside the view on this axis, and passes the delta
        // through otherwise. For example, view 1000 and content 800 give 0.
        if (contentSize <= viewSize) return 0;
        return delta;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Skips when the size is unchanged or either side is zero, so layout passes without a real
        // size change keep the current zoom and pan.
        if (previousWidth == viewWidth && previousHeight == viewHeight) return;
        if (viewWidth == 0 || viewHeight == 0) return;
        previousHeight = viewHeight;
        previousWidth = viewWidth;
        // The image is refitted only at zoom 1. A resize while zoomed keeps the matrix and only
        // corrects the translation at the end.
        if (currentZoom == 1) {
            Drawable drawable = getDrawable();
            // Without a drawable, or with a zero intrinsic side, nothing can be fitted. Returning
            // here also skips fixTranslation, and because the previous size was already stored,
            // the same size will not retry the fit.
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
                return;
            int bmWidth = drawable.getIntrinsicWidth();
            int bmHeight = drawable.getIntrinsicHeight();

            float scaleX = (float) viewWidth / (float) bmWidth;
            float scaleY = (float) viewHeight / (float) bmHeight;
            // Example: a 1080x1920 view and a 540x540 drawable give scaleX 2 and scaleY about
            // 3.56, so scale is 2. The image becomes 1080x1080 and the vertical margin is
            // (1920-1080)/2 = 420, which centres it.
            float scale = Math.min(scaleX, scaleY);
            matrix.setScale(scale, scale);
            float redundantYSpace = (float) viewHeight - (scale * (float) bmHeight);
            float redundantXSpace = (float) viewWidth - (scale * (float) bmWidth);
            redundantYSpace /= (float) 2;
            redundantXSpace /= (float) 2;
            matrix.postTranslate(redundantXSpace, redundantYSpace);
            // Subtracting both margins gives the fitted image size, which is scale times the
            // drawable size; in the example above that is 1080 by 1080.
            contentWidth = viewWidth - 2 * redundantXSpace;
            contentHeight = viewHeight - 2 * redundantYSpace;
            setImageMatrix(matrix);
        }
        fixTranslation();
    }

    public void setMaxZoom(float x) {
        maxZoom = x;
    }
}
