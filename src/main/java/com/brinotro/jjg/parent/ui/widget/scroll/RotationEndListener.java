/*
 * Moves TimeScrollIndicator's queue of clock-hand rotations forward. When a queued pair finishes,
 * it drops the head of both queues and starts the next pair, or starts the header fade once the
 * queues are empty.
 */
package com.brinotro.jjg.parent.ui.widget.scroll;

import android.view.animation.Animation;

/**
 * 对主界面列表消息提示动画结束的侦听动作
 */
final class RotationEndListener implements Animation.AnimationListener {
    final TimeScrollIndicator indicator;

    /**
     * 构造函数，设置要处理的提示消息提供者
     * @param timeIndicator 要处理的提示消息提供者
     */
    RotationEndListener(TimeScrollIndicator timeIndicator) {
        this.indicator = timeIndicator;
    }
    @Override
    public final void onAnimationEnd(Animation animation) {
        // The hour and minute rotations share this listener, so the counter toggles between 0 and
        // 1. From 0, the increment gives 1 and 2 − 1 = 1; from 1, it gives 2 and 2 − 2 = 0. The
        // queue therefore advances once per finished pair, not once per hand.
        indicator.repeatCount = (2 - ++indicator.repeatCount);
        if (indicator.repeatCount == 0) {
            indicator.hourAnimations.remove(0);
            indicator.minuteAnimations.remove(0);
            if (indicator.hourAnimations.size() > 0
                    && indicator.minuteAnimations.size() > 0) {
                indicator.hourHand.startAnimation((Animation)indicator.hourAnimations.get(0));
                indicator.minuteHand.startAnimation((Animation)indicator.minuteAnimations.get(0));
            } else {
                //开始淡出动画
                indicator.headerView.startAnimation(indicator.fadeAnimation);
            }
        }
    }
    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
