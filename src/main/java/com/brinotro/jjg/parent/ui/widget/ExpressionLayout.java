package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brinotro.jjg.parent.R;

/**
 * <p>A ViewGroup which displays views in clumns and rows.</p>
 * 
 * <p>The container has a configured number of columns and rows.</p>
 * 
 * <p>Space between the views is reserved on the left and the top 
 * of each child view that is not in the first column or row. The size
 * of the space is configured using layout XML attributes.</p>
 * 
 */
public class ExpressionLayout extends ViewGroup {
    
    private int columnCount;
    private int rowCount;
    private int cellSpacing;
    
    public ExpressionLayout(Context context) {
        super(context);
    }   

    /**
     * 把SectionLayoutAttrs中定义的参数cellSpacing取出并保存.
     */    
    public ExpressionLayout(Context context, AttributeSet attr) {
        super(context, attr);
        
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.SectionLayoutAttrs);
        // Defaults to 10 px when the attribute is absent.
        cellSpacing = a.getDimensionPixelSize(R.styleable.SectionLayoutAttrs_space, 10);
        a.recycle();
        
    }
    
    /**
     * 显示的列数
     */
    public final void setColumnCount(int columnCount){
        // Must be non-zero before measuring and layout, because both divide by it.
        this.columnCount = columnCount;
    }
    
    /**
     * 显示的行数
     */
    public final void setRowCount(int rowCount){
        // Must be non-zero before measuring, because onMeasure divides by it.
        this.rowCount = rowCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {   //View internal request.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        int maxItemWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int maxItemHeight = heightSize - getPaddingTop() - getPaddingBottom();
        
        // Cell size. Example: width 320, 10 px padding on each side, 4 columns gives 300/4 = 75.
        maxItemWidth = maxItemWidth / columnCount;
        maxItemHeight = maxItemHeight / rowCount;
        
        int count = getChildCount();
        for (int i = 0; i < count; ++i){
            View child = getChildAt(i);
            // The mode is UNSPECIFIED, so the cell size is only a hint and children may measure
            // larger.
            child.measure(MeasureSpec.makeMeasureSpec(maxItemWidth, MeasureSpec.UNSPECIFIED), 
            		MeasureSpec.makeMeasureSpec(maxItemHeight, MeasureSpec.UNSPECIFIED));                                   
        }
        
        // Always takes the full spec sizes, whatever the mode.
        setMeasuredDimension(widthSize, heightSize);        
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {  //View internal request.
        int columns = columnCount; //children count each row.
        int offsetX = getPaddingLeft();
        int offsetY = getPaddingTop();
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            // GONE children still hold their slot, because position comes from the child index.
            if (child.getVisibility() != View.GONE) {
                // Position uses this child's own measured size, so the grid lines up only when all
                // children share one size. Example: i=5 with 4 columns gives column 1, row 1, and
                // left = padding + width + spacing.
                int left = offsetX + (i%columns) * child.getMeasuredWidth() + 
                		((i % columns == 0) ? 0 : cellSpacing * (i % columns)) ;
                int top = offsetY + (i/columns) * child.getMeasuredHeight() + ((i/columns==0)? 0 : cellSpacing*(i/columns));
                child.layout(left,
                             top,
                             left + child.getMeasuredWidth(),
                             top + child.getMeasuredHeight());
            }
        }
    }
    
    private float downRawX;
    private float downRawY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent evt) {
        // Down coordinates are kept so dispatchSetPressed can find the touched child.
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            downRawX = evt.getRawX();
            downRawY = evt.getRawY();
        }
        return super.onInterceptTouchEvent(evt);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        int count = getChildCount();
        
        for (int i = 0; i<count; ++i) {
            View child = getChildAt(i);
            
            // The bounds tests are strict, so a point exactly on a child's edge presses nothing.
            int[] location=new int[2];
            child.getLocationOnScreen(location);
            // Only the child under the point of the down event is pressed
            if (location[0]<downRawX 
                    && downRawX<location[0]+child.getWidth()
                    && location[1]<downRawY
                    && downRawY<location[1]+child.getHeight()) {
                child.setPressed(pressed);
            }
        }
    }
}
