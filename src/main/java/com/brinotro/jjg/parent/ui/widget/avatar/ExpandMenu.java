/*
 * Animated pop-up menu of five items inside an overlay; subclasses supply the anchor offset and
 * the open and close container animations. open places the container at the anchor's offset,
 * starts the container animation and staggered scale-ins of the items, and sets both opened and
 * animating. MenuOpenListener clears animating when the container animation ends. close runs only
 * when the menu is open and idle, and MenuCloseListener then hides the overlay and clears both
 * flags. Touching the overlay calls close.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 可拉伸动画功能组件
 * 
 */
public abstract class ExpandMenu {

    protected final BaseActivity activity;

    protected final View overlay;

    protected final ViewGroup container;

    private final View firstItem;

    private final View secondItem;

    private final View thirdItem;

    private final View fourthItem;

    private final View fifthItem;

    /**
     * True while a container animation runs; close ignores calls and open starts nothing while it
     * is set.
     */
    boolean animating;

    /**
     * Set as soon as opening starts, not when the animation ends.
     */
    boolean opened;

    public ExpandMenu(BaseActivity activity, int background) {
        this.activity = activity;
        this.overlay = activity.findViewById(R.id.expand_menu);
        this.container = (ViewGroup) overlay.findViewById(R.id.expand_menu_content);
        this.container.setBackgroundResource(background);
        this.firstItem = container.findViewById(R.id.expand_menu_item_1);
        this.secondItem = container.findViewById(R.id.expand_menu_item_2);
        this.thirdItem = container.findViewById(R.id.expand_menu_item_3);
        this.fourthItem = container.findViewById(R.id.expand_menu_item_4);
        this.fifthItem = container.findViewById(R.id.expand_menu_item_5);
        // Starts hidden; open shows it and MenuCloseListener hides it again.
        this.overlay.setVisibility(View.GONE);
        this.overlay.setOnTouchListener(new MenuTouchListener(this));
    }

    public final void close() {
        // A close requested before the open animation ends is ignored, because animating is still
        // true.
        if (opened && !animating) {
            prepareClose();
            this.animating = true;
            Animation animation = createCloseAnimation();
            animation.setAnimationListener(new MenuCloseListener(this));
            this.container.startAnimation(animation);
        }
    }

    /**
     * Clears only animating; opened is reset by MenuCloseListener.
     */
    public final void markClosed() {
        this.animating = false;
    }

    public final boolean isOpened() {
        return opened;
    }

    public final void open(View groupMenu, int componentHeight) {
        // The offset is computed before the anchor is measured.
        int[] offset = computeOffset(groupMenu);
        DisplayUtil.measureView(groupMenu, activity);
        int groupMenuWidth = groupMenu.getLayoutParams().width;
        int groupMenuHeight = groupMenu.getLayoutParams().height;

        // When already opened, the call changes nothing; otherwise overlay and container are made
        // visible even while an animation is still running.
        if (!opened) {
            overlay.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            if (!animating) {
                animating = true;
                opened = true;

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container
                        .getLayoutParams();
                // The right and bottom margins mirror the left and top ones, so the container
                // shifts by the offset, and its top is raised by componentHeight.
                params.leftMargin = (offset[0]);
                params.rightMargin = (-offset[0]);
                params.topMargin = offset[1] - componentHeight;
                params.bottomMargin = -offset[1];
                container.setLayoutParams(params);
                // Item listeners are rebuilt on each open, with positions 0 to 4.
                firstItem.setOnClickListener(new PositionClickListener(this, 0));
                secondItem.setOnClickListener(new PositionClickListener(this, 1));
                thirdItem.setOnClickListener(new PositionClickListener(this, 2));
                fourthItem.setOnClickListener(new PositionClickListener(this, 3));
                fifthItem.setOnClickListener(new PositionClickListener(this, 4));
                Animation.AnimationListener openListener = new MenuOpenListener(this);

                // A positive componentHeight slides the container up from componentHeight pixels
                // below over 500 ms; otherwise the subclass animation is used.
                if (componentHeight > 0) {
                    Animation openAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                            TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, componentHeight,
                            TranslateAnimation.ABSOLUTE, 0f);
                    openAnimation.setDuration(500);
                    openAnimation.setAnimationListener(openListener);
                    container.startAnimation(openAnimation);
                } else {
                    Animation openAnimation = createOpenAnimation();
                    container.startAnimation(openAnimation);
                    openAnimation.setAnimationListener(openListener);
                }

                List items = new ArrayList();
                items.add(firstItem);
                items.add(1, secondItem);
                items.add(2, thirdItem);
                items.add(3, fourthItem);
                items.add(4, fifthItem);

                // Each item scales up from its center with an overshoot, starting at 100, 110,
                // 120, 130 and 140 ms.
                for (int i = 0; i < items.size(); i++) {
                    ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(100);
                    animation.setInterpolator(new OvershootInterpolator(3));
                    animation.setStartOffset(100 + i * 10);
                    // Every item except the last gets an end listener.
                    if (i != items.size() - 1) {
                        animation.setAnimationListener(new AnimationEndListener(this));
                    }
                    ((View) items.get(i)).startAnimation(animation);
                }
            }
        }
    }

    public abstract Animation createOpenAnimation();

    public abstract void setRadius(int radius);

    /**
     * The result must hold at least two values, x then y, which become the container margins.
     */
    public abstract int[] computeOffset(View v);

    public abstract Animation createCloseAnimation();

    /**
     * Hook run just before the close animation is built; empty by default.
     */
    public void prepareClose() {
    }

}
