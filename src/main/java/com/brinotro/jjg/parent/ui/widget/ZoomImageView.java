/*
 * Image view that shows a bitmap through its own matrix and lets callers pan and pinch-zoom it.
 * initImage must run first, because it creates the three matrices and computes the fitted start
 * layout that fitMatrix keeps for resets. A gesture begins with saveStartPoint or
 * savePinchDistance, which copy the live baseMatrix into startMatrix. Each later drag or zoom call
 * rebuilds baseMatrix from startMatrix, so movement is measured from the start of the gesture and
 * does not add up across calls. applyMatrix and onDraw refresh the edge coordinates in bounds,
 * which drag and fixBounds read to decide which axes may move and when to snap back.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 此控件处理原则是，针对手指操作的不同，采取不同的策略，来决定拖动还是缩放
 * */
public class ZoomImageView extends ImageView {
    float previousScale = 0;
    float fitScale = 0;
    /**
     * After initImage this holds the fit scale; during a pinch it holds the ratio of the current
     * distance to the starting distance.
     */
    float currentScale = 0;
    
    /**
     * Displayed size at the fit scale; fixBounds compares the current size with it to detect an
     * image zoomed out below its fitted size.
     */
    float fitWidth = 0;
    float fitHeight = 0;
    
    float edgeLeft = 0;
    float edgeRight = 0;
    float edgeTop = 0;
    float edgeBottom = 0;
    
    private int viewWidth;
    private int viewHeight;
    /**
     * These start as the bitmap's pixel size and are later overwritten by updateBounds with the
     * on-screen size under the current matrix.
     */
    private float imageWidth;
    private float imageHeight;

    float pinchThreshold = 50;
    float startPinchDistance = 0;
    PointF startPoint = new PointF();
    Bitmap bitmap = null;
    
    /**
     * Scratch array reused by updateBounds to read the nine matrix entries without allocating on
     * each frame.
     */
    float[] matrixValues = new float[9];
    /**
     * Receives the displayed image's left and top edges (downX, downY) and its right and bottom
     * edges (lastX, lastY) in view coordinates.
     */
    ZoomImageViewTouchState bounds = new ZoomImageViewTouchState(this);
    /**
     * These stay null until initImage runs; calling savePinchDistance, saveStartPoint, zoom or
     * drag earlier dereferences null.
     */
    Matrix baseMatrix;
    Matrix fitMatrix;
    Matrix startMatrix;
    /**
     * Set to small when the latest pinch ratio is below 1 and to enlarge otherwise; fixBounds
     * snaps a shrunken image back only when the mode is small.
     */
    String scaleMode = null;
    
	public ZoomImageView(Context context) {
		super(context);
		this.setScaleType(ScaleType.MATRIX);
	}
	
    public ZoomImageView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	this.setScaleType(ScaleType.MATRIX);
    }

    public final float savePinchDistance(MotionEvent event) {
    	startPinchDistance = distance(event);
    	// Distances of 10 pixels or less, including the 0 returned for a single pointer, leave
    	// startMatrix untouched.
    	if (startPinchDistance > 10f) 
    	    startMatrix.set(baseMatrix);
    	
        return startPinchDistance;
    }

    private static float distance(MotionEvent event) {
    	float distance = 0;
    	// Euclidean distance between the first two pointers; any pointer after the second is
    	// ignored.
    	if (event.getPointerCount() == 1) {
    		distance = 0;
    	} else {
    		float x = event.getX(0) - event.getX(1);
    		float y = event.getY(0) - event.getY(1);
    		distance = (float)FloatMath.sqrt(x * x + y * y);
    	}
        return distance;
    }

    /**
     * Starts a drag: later drag calls translate startMatrix by the finger's offset from this
     * point.
     */
    public final void saveStartPoint(MotionEvent event) {
    	startMatrix.set(baseMatrix);
        startPoint.set(event.getX(), event.getY());
    }
    
	/**
	 * 初始化自定义View
	 * 
	 * @param width
	 * @param height
	 */
    public final void initImage(int width, int height, Bitmap image) {
    	currentScale = 0f;
    	bitmap = image;
        super.setImageBitmap(bitmap);
        this.viewWidth = width;
        this.viewHeight = height;
        previousScale = currentScale;
    	
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        
        // fitScale is capped at 1, so only images wider than the view are shrunk. For example, a
        // 720-wide view and a 1440-wide image give 0.5, while a 600-wide image stays at 1.
        float scale = viewWidth / imageWidth;
        fitScale = (scale <= 1) ? scale : 1;
        currentScale = fitScale;
        previousScale = currentScale;
        
        baseMatrix = new Matrix();
        fitMatrix = new Matrix();
        startMatrix = new Matrix();
        
        float pivotX = viewWidth / 2;
        float pivotY = viewHeight / 2;
        
        fitWidth = imageWidth * currentScale;
        fitHeight = imageHeight * currentScale;
			
        // Trace for a 720x1280 view and a 1440x900 image at scale 0.5: translating by (-360, 190)
        // and then scaling about (360, 640) places the image at x 0..720 and y 415..865, centred
        // vertically.
        if (fitHeight < viewHeight) {
        	baseMatrix.postTranslate((viewWidth - imageWidth) / 2, (viewHeight - imageHeight) / 2);
        	baseMatrix.postScale(currentScale, currentScale, pivotX, pivotY);
        } else {
        	// When the fitted image is at least as tall as the view, the image is translated only
        	// horizontally and scaled about a pivot at y 0, which keeps its top edge at the top of
        	// the view.
        	baseMatrix.postTranslate((viewWidth - imageWidth) / 2, 0);
        	baseMatrix.postScale(currentScale, currentScale, pivotX, 0);
        }
        
        // fitMatrix keeps this start layout so fixBounds can restore it.
        fitMatrix.set(baseMatrix);
        startMatrix.set(baseMatrix);
        setImageMatrix(baseMatrix);
    }
    
    private void updateBounds() {
        if (bitmap != null) {
        	Rect rect = getDrawable().getBounds();
			getImageMatrix().getValues(matrixValues);
			// Height also uses the X scale, since every postScale in this class scales both axes
			// by the same amount; the drawable bounds give the unscaled size.
			imageWidth = rect.width() * matrixValues[Matrix.MSCALE_X];
			imageHeight = rect.height() * matrixValues[Matrix.MSCALE_X];
			// The translation entries give the top-left corner, and adding the scaled size gives
			// the right and bottom edges.
			bounds.downX = matrixValues[Matrix.MTRANS_X];
			bounds.downY = matrixValues[Matrix.MTRANS_Y];
			bounds.lastX = bounds.downX + imageWidth;
			bounds.lastY = bounds.downY + imageHeight;
        }
	}
	
    private void applyMatrix() {
    	setImageMatrix(baseMatrix);
    	updateBounds();
	}
	
    public final void zoom(MotionEvent event) {
    	
    	float scaledistance = distance(event);
    	
        // Readings of 10 pixels or less skip scaling, but applyMatrix still runs so bounds stay
        // current.
        if (scaledistance > 10f) {
            baseMatrix.set(startMatrix);
            // The scale is relative to the matrix saved at the start of the pinch: a start
            // distance of 200 and a current distance of 300 give 1.5, applied about the view
            // centre.
            currentScale = scaledistance / startPinchDistance;
            if (currentScale < 1f) {
            	scaleMode = "small";
            	baseMatrix.postScale(currentScale, currentScale, viewWidth / 2, viewHeight / 2);
            } else {
            	scaleMode = "enlarge";
            	baseMatrix.postScale(currentScale, currentScale, viewWidth / 2, viewHeight / 2);
            }
        }
        applyMatrix();
    }
    
    public final void drag(MotionEvent event) {
    	// Rebuilt from startMatrix on every call, so the translation is the total finger offset
    	// since saveStartPoint.
    	baseMatrix.set(startMatrix);
    	
    	// An axis may move only when the image overflows the view on that axis: left edge at or
    	// below -1, top edge below 0, or far edge past the view size. For example, a 1000x400
    	// image in a 720x1280 view moves only horizontally.
    	if (((bounds.downX <= -1f) || (bounds.lastX > viewWidth)) && ((bounds.downY < 0f) || (bounds.lastY > viewHeight))) {
    		baseMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
    	} else if ((bounds.downY < 0f) || (bounds.lastY > viewHeight)) {
    		baseMatrix.postTranslate(0f, event.getY() - startPoint.y);
    	} else if ((bounds.downX <= -1f) || (bounds.lastX > viewWidth)) {
    		baseMatrix.postTranslate(event.getX() - startPoint.x, 0f);
    	}
    	
    	applyMatrix();
    }
   	
    /**
     * All four edge checks read bounds from the last applyMatrix or onDraw, so a translation made
     * by one check is not seen by the checks after it in the same call.
     */
    public final void fixBounds(int action) {
    	// 右越界
        if (bounds.downX > 0 && bounds.lastX > viewWidth) {
        	// An image wider than the view is shifted so its left edge lands at 0; a narrower
        	// image is reset to the fitted layout instead.
        	if (imageWidth > viewWidth) {
        		baseMatrix.postTranslate(0f - bounds.downX, 0f);
        	} else {
        		baseMatrix.set(fitMatrix);
        	}
        }
        
        // 左越界
        if (bounds.lastX < viewWidth && bounds.downX < 0) {
        	// Moves the right edge out to the view's right side; for example, lastX 600 in a
        	// 720-wide view shifts the image by 120.
        	if (imageWidth > viewWidth) {
        		baseMatrix.postTranslate(viewWidth - bounds.lastX, 0f);
        	} else {
        		baseMatrix.set(fitMatrix);
        	}
        }
        
        // 上越界
        if (bounds.downY > 0 && bounds.lastY > viewHeight) {
        	if (imageHeight > viewHeight) {
        		baseMatrix.postTranslate(0f, 0f - bounds.downY);
        	} else {
        		baseMatrix.set(fitMatrix);
        	}
        }
        
        // 下越界
        if (bounds.lastY < viewHeight && bounds.downY < 0) {
        	if (imageHeight > viewHeight) {
        		baseMatrix.postTranslate(0f, viewHeight - bounds.lastY);
        	} else {
        		baseMatrix.set(fitMatrix);
        	}
        }
        
        // 图小时，图被放大或者缩小了，恢复到初始状态
        if (action == MotionEvent.ACTION_MOVE) {
    		// Bounds are refreshed here so the size checks below see the edge corrections made
    		// above.
    		applyMatrix();
        	// If both displayed dimensions are below their fitted size, the image was pinched
        	// smaller than its fit, so the fitted layout is restored.
        	if (imageWidth < fitWidth && imageHeight < fitHeight)
        		baseMatrix.set(fitMatrix);
        	
        	// After a shrinking pinch, the fit is also restored when, on each axis, the near edge
        	// is at or past its edge marker or the far edge is at or before it.
        	if ((bounds.downX >= edgeLeft || bounds.lastX <= edgeRight) && (bounds.downY >= edgeTop || bounds.lastY <= edgeBottom)
        		&& "small".equals(scaleMode))
        		baseMatrix.set(fitMatrix);
        }
        
        applyMatrix();
    }
        
    /**
     * Refreshing bounds after each draw keeps them in step with matrix changes made outside
     * applyMatrix.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    	updateBounds();
    }
}
