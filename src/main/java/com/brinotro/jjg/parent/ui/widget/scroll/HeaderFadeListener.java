/*
 * Listens to TimeScrollIndicator's fade animation. On start it sets animationStarted, so a later
 * scroll can cancel the fade with clearAnimation and keep the header up. On end it hides the
 * header view.
 */
package com.brinotro.jjg.parent.ui.widget.scroll;

import android.view.View;
import android.view.animation.Animation;

/**
 * 用于在动画完成后隐藏主界面消息提示
 */
final class HeaderFadeListener implements Animation.AnimationListener {
    final TimeScrollIndicator indicator;

    /**
     * 根据TimeScrollIndicator创建的消息提示监听器
     * @param timeIndicator TimeScrollIndicator
     */
    HeaderFadeListener(TimeScrollIndicator timeIndicator) {
        this.indicator = timeIndicator;
    }
    @Override
    public final void onAnimationEnd(Animation animation) {
        // 动画结束，隐藏
        indicator.headerView.setVisibility(View.GONE);
    }
    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
    @Override
    public final void onAnimationStart(Animation animation) {
        // 表示动画开始了
        indicator.animationStarted = true;
    }
}
