/*
 * A Gallery that moves at most one item per swipe: flings and long horizontal drags become single
 * left or right key steps instead of free scrolling.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ExpressionGallery extends Gallery {
  private float downRawX;

  public ExpressionGallery(Context context) {
    super(context);
  }

  public ExpressionGallery(Context context, AttributeSet attr) {
    super(context, attr);
  }

  public ExpressionGallery(Context context, AttributeSet attr, int defStyle) {
    super(context, attr, defStyle);
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // A finger moving right steps with DPAD_LEFT to the previous item, and any other direction
    // steps to the next item. Returning true replaces the Gallery's own fling.
    if(e2.getX() > e1.getX()) {
      onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
    } else {
      onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
    }
    return true;
  }
  @Override
  public boolean onInterceptTouchEvent(MotionEvent evt) {
    if (evt.getAction() == MotionEvent.ACTION_DOWN) {
      downRawX = evt.getRawX();
    } else if (evt.getAction() == MotionEvent.ACTION_UP || evt.getAction() == MotionEvent.ACTION_CANCEL) {
      // On release, a drag of more than 40 pixels from the down point is handled here with a 5
      // pixel scroll and then one key step. Returning true takes the event away from the children.
      if(Math.abs(evt.getRawX() - downRawX) > 40) {
        if(evt.getRawX() > downRawX) {
          onScroll(null, null, -5, 0);
          onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        } else {
          onScroll(null, null, 5, 0);
          onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
        return true;
      }
    }
    return super.onInterceptTouchEvent(evt);
  }
}
