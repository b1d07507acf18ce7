/*
 * Turns touches on a main-screen view into four swipe actions. The press point is stored in the
 * activity, and the release point is compared with it to pick a horizontal or vertical gesture.
 * While a finger is down the parent may not intercept, and every event is still passed to the view
 * and consumed.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.brinotro.jjg.parent.dao.DictionaryDao;

final class MainSwipeTouchListener implements View.OnTouchListener {
    
    MainSwipeTouchListener(MainActivity activity){
        this.activity =  activity ;
    }
    final MainActivity activity ;

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        ViewParent viewParent = v.getParent();
        // A detached view gets the event with no gesture tracking.
        if (viewParent == null) {
            v.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                
                // Keeps a scrolling parent from taking the gesture before the release can be
                // measured.
                viewParent.requestDisallowInterceptTouchEvent(true); 
                
                // swipeCount holds the press x and swipeLimit the press y, both in pixels.
                activity.swipeCount = (int) event.getX();
                activity.swipeLimit = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                viewParent.requestDisallowInterceptTouchEvent(false); 
                int xEnd = (int) event.getX();
                int yEnd = (int) event.getY();
                
                // Horizontal wins only when it moves farther than vertical and more than 35 px;
                // for example press (100,200) and release (160,210) gives dx 60 and dy 10, so
                // goToLeftPage runs.
                if ((Math.abs(xEnd - activity.swipeCount) > Math.abs(yEnd - activity.swipeLimit))
                        && (Math.abs(xEnd - activity.swipeCount) > 35)) {
                    if (xEnd - activity.swipeCount > 0) {
                        activity.goToLeftPage();
                    } else {
                        activity.goToRightPage();
                    }
                    
                    DictionaryDao.setMainGuideShown();
                } else if (Math.abs(yEnd - activity.swipeLimit) > 35) {
                    if (yEnd - activity.swipeLimit > 0) {
                        activity.handleCenterTap();
                    } else {
                        activity.collapseScroll();
                    }
                    
                    DictionaryDao.setMainGuideShown();
                }
                break;
            default:
                break;
            }
            
            // The view still receives every event, so its own click and press handling keeps
            // working.
            v.onTouchEvent(event);
        }
        
        return true;
    }
}
