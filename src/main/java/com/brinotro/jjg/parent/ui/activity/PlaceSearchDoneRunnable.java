package com.brinotro.jjg.parent.ui.activity;

/**
 * 搜索请求发出前在界面线程上执行
 */
final class PlaceSearchDoneRunnable implements Runnable {

    final PlaceSearchTask task;

    PlaceSearchDoneRunnable(PlaceSearchTask task) {

        this.task = task;
    }

    @Override
    public final void run() {
        // Marks that the send step was reached, which makes SearchResultCallback call hideProgress.
        task.cancelled = true;
        PublishPlaceActivity.showProgress(task.activity);
    }

}
