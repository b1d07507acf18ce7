/*
 * Runnable posted by EditClickListener that flips the owning grid's editing flag and then calls
 * refresh, so the avatars' delete buttons and the action buttons are rebuilt for the new mode.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

/**
 * 点击编辑按钮后延迟执行的任务：切换编辑状态并刷新视图
 */
final class EditToggleTask implements Runnable {
    final EditClickListener clickListener;

    /**
     * 构造函数
     * @param clickListener 任务对应的侦听器
     */
    EditToggleTask(EditClickListener clickListener) {
        this.clickListener = clickListener;
    }
    @Override
    public final void run() {
        //要改变当前的状态
        clickListener.grid.editing = !clickListener.grid.editing;
        clickListener.grid.refresh();
    }
}
