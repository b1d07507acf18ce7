/*
 * Draws one wide background image behind a ViewPager and slides it by part of a page width as the
 * pages move. Callers set the view height and the page count, then load an image from a file path
 * or from a default resource. decodeImage scales the image to the view height and works out how
 * many image pixels to shift per page. onPageScrolled and setCurrentItem record the page position,
 * and onDraw uses it to pick the strip of the image to draw. Touch handling refuses mostly
 * vertical drags and stops ancestors intercepting once the pager takes a drag.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * @description 背景图片随翻页滚动的ViewPager
 */
public class CustomViewPager extends ViewPager {
    static private final int D_PAGE_COUNT = 3;       //默认图片页数
    private Bitmap mBitmap;                         //背景图片对象
    private String mImagePath = null;               //上次设置的图片路径
    private int mViewHeight = 0;                    //控件的高度
    private int mImageHeight;                       //图片的高度
    private int mImageWidth;                        //图片的宽度
    private float mScaleRatio;                      //图高与控件高的比值
    private int mPageCount = 0;                     //页面数量
    private final Rect mSrcRect = new Rect();       //图片中要绘制的区域
    private final Rect mDstRect = new Rect();       //画布上的绘制区域
    private float mMaxOffset;                       //每翻一页的偏移量，单位：图片像素
    private int mCurrentPage = -1;                  //目前的页面号
    private float mPageOffset = 0;                  //当前页面的滚动偏移
    /**
     * Last touch point seen, used to add up the movement between successive move events.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Sums of absolute horizontal and vertical movement since the last down event; onTouchEvent
     * compares them to decide whether a drag counts as horizontal.
     */
    private float total_dx;
    private float total_dy;

    public CustomViewPager(Context c) {
        super(c);
    }

    public CustomViewPager(Context c, AttributeSet a){
        super(c, a);
    }
    /**
     * setViewHeight and the page count must be set first, since both feed the ratio and the
     * per-page offset. The stream must support mark and reset, because the header is read and then
     * read again from the start.
     */
    private boolean decodeImage(InputStream in) {   //Will recycle the old one; the caller closes the input stream.
        try {
            //Get image's width and height
            BitmapFactory.Options optionsInfo = new BitmapFactory.Options();
            optionsInfo.inJustDecodeBounds = true;
            in.mark(8192);  //So the stream can be reset after reading the bounds
            BitmapFactory.decodeStream(in, null, optionsInfo);
            in.reset();
            mImageHeight = optionsInfo.outHeight;
            mImageWidth = optionsInfo.outWidth;
            //Cut picture
            LogUtil.logInfo("Original mImageHeight="+mImageHeight+", mImageWidth="+mImageWidth+"mViewHeight"+mViewHeight);
            mScaleRatio = (float)mImageHeight/mViewHeight;
            optionsInfo.inJustDecodeBounds = false;
            // The height ratio is rounded to an integer sample size so the decoded image comes out
            // near the view height. A ratio under 1.5 rounds to 1 or 0, and the image then decodes
            // at full size.
            optionsInfo.inSampleSize=Math.round(mScaleRatio);
            if (optionsInfo.inSampleSize > 1) {
                mImageHeight /= optionsInfo.inSampleSize;
                mImageWidth /= optionsInfo.inSampleSize;
            }
            LogUtil.logInfo("Scaled mImageHeight="+mImageHeight+", mImageWidth="+mImageWidth+"mViewHeight"+mViewHeight);
            mScaleRatio = (float)mImageHeight/mViewHeight;  //Scale ratio can be less than one?
            // Shift per page, in image pixels: the scaled width beyond one screen, spread over the
            // gaps between pages and capped at half a screen. With a 600x400 image, a 360x400 view
            // and 3 pages: ratio 1, (600-360)/2 = 120, min(120, 180) = 120.
            mMaxOffset = mScaleRatio*Math.min(Math.max(mImageWidth/mScaleRatio - getWidth(), 0)/(mPageCount-1), getWidth()/2);
            if (mBitmap!=null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
            }
            mBitmap = BitmapFactory.decodeStream(in, null, optionsInfo);
        }
        catch(IOException e) {
            LogUtil.logError("Failed to access stream: "+e.getMessage());
            // If reading the bounds goes past the marked limit, reset throws. Clearing the path
            // here makes a later loadImage of the same path decode again instead of treating it as
            // already loaded.
            mImagePath = null;
        }
        if (mBitmap != null) {
            invalidate();   //Call onDraw(Canvas) most likely immediately
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Kept for onDraw: position is the left page and positionOffset is the fraction from 0 to
        // 1 towards the next page, so the background moves smoothly during a drag.
        mCurrentPage = position;
        mPageOffset = positionOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap!=null && !mBitmap.isRecycled()) {
            // Before any scroll callback or setCurrentItem call, fall back to the pager's current
            // item.
            if (mCurrentPage==-1) {
                mCurrentPage = getCurrentItem();
            }
            // The source strip starts at mMaxOffset times the fractional page and spans one view
            // width in image pixels, over the full image height. Halfway from page 1 to page 2,
            // with an offset of 120 and a ratio of 1, it runs from 180 to 540.
            mSrcRect.set(
                    (int)(mMaxOffset*(mCurrentPage+mPageOffset)) , 0,
                    (int)(mMaxOffset*(mCurrentPage+mPageOffset) + getWidth()*mScaleRatio), mImageHeight);
            // ViewPager scrolls its canvas sideways, so the destination starts at getScrollX() to
            // cover the visible area.
            mDstRect.set(getScrollX(), 0, getScrollX()+canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(mBitmap, mSrcRect, mDstRect,null);
        }
    }
    /**
     * 在调用decodeImage前需要首先调用这个函数
     * @param height
     */
    public final void setViewHeight(int height){
        mViewHeight = height;
        LogUtil.logInfo("mViewHeight"+mViewHeight);
    }
    /**
     * 使用控件的默认页数，在调用decodeImage前如须要使用这个函数
     */
    public final void setDefaultPageCount(){
        mPageCount = D_PAGE_COUNT;
    }
    /**
     * 把默认显现使用的图片读取至内存, 应当于设置页面数之后调用
     */
    public final boolean loadDefaultImage() {   //Return false if the resource cannot be opened or decoded.
        InputStream in;
        // Used only in the error message, as the resource id in text form.
        String imagePath = String.valueOf(R.drawable.index_aboadcast_empty);
        try{
            in = this.getContext().getResources().openRawResource(R.drawable.index_aboadcast_empty);
        }
        catch(Resources.NotFoundException e) {
            LogUtil.logError("When openRawResource("+imagePath+"):"+e.getMessage());
            return false;
        }
        if (in!=null) {
            boolean ok = decodeImage(in);
            try {
                in.close();
            }
            catch(IOException e) {
                LogUtil.logError("When close stream: "+e.getMessage());
            }
            return ok;
        }
        return false;
    }
    /**
     * 把图片读取至内存, 应当于设置页面数之后调用
     * @param imagePath 是图片的路径
     * @return 是否读取成功

     */
    public final boolean loadImage(String imagePath) {   //Return false if imagePath is null or the file cannot be opened or decoded.
        if (imagePath == null) {
            return false;
        }
        else if (imagePath.equals(mImagePath) && mBitmap!=null){
            return true;
        }
        else {
            mImagePath = imagePath;
        }
        InputStream in;
        BufferedInputStream buf;
        try{
            in = new FileInputStream(imagePath);
        }
        catch(FileNotFoundException e) {
            LogUtil.logError("When open image file("+imagePath+"):"+e.getMessage());
            return false;
        }
        // Buffered so that decodeImage can mark and reset the stream; a plain FileInputStream does
        // not support mark.
        buf = new BufferedInputStream(in);
        boolean ok = decodeImage(buf);
        try {
            buf.close();
        }
        catch(IOException e) {
            LogUtil.logError("When close stream: "+e.getMessage());
        }
        return ok;
    }
    @Override
    public void setCurrentItem(int index){
        super.setCurrentItem(index);
        // Recorded here too, so the background matches a page set from code before any scroll
        // callback arrives.
        mCurrentPage = index;
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b){    //忽略布局时可能出现的越界异常
        try{
            super.onLayout(changed, l, t, r, b);
        } catch(IndexOutOfBoundsException e){
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event){
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture restarts the movement totals.
                total_dy = total_dx = 0;
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                total_dx += Math.abs(x - mLastX);
                total_dy += Math.abs(y - mLastY);
                mLastX = x;
                mLastY = y;
                // Once vertical travel is at least as large as horizontal travel, the move is
                // refused and never reaches ViewPager. For example, 5 px across and 8 px down
                // returns false.
                if(total_dy>=total_dx) return false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        boolean intercept = super.onInterceptTouchEvent(event);
        if(intercept) {
            // After the pager claims a drag, ancestors such as a vertical scroller are stopped
            // from taking the rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercept;
    }

    @Override
    protected void onDetachedFromWindow(){
        // The bitmap memory is released on detach. mBitmap becomes null, so a later loadImage of
        // the same path reads the file again.
        if (mBitmap!=null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        super.onDetachedFromWindow();
    }
}
