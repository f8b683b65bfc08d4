/*
 * Runs on the UI thread after a background load. It hides the spinner, shows the loaded list and
 * counts, and optionally starts a sync. It then queues SyncNextTask on the background executor, so
 * that image fetching starts off the UI thread.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import app.common.BackgroundExecutor;

import app.log.AppLog;

class DismissLoadingTask implements Runnable {
    final LoadPicturesTask loadTask;

    DismissLoadingTask(LoadPicturesTask parent) {
        this.loadTask = parent;
    }

    public void run() {
        this.loadTask.fragment.logElapsed("dismissLoading \u8017\u65f6\uff1a");
        this.loadTask.fragment.hideLoading();
        AppLog.i("jcs----->dismissLoading");
        // An empty load clears the grid as well.
        this.loadTask.fragment.showPictures(this.loadTask.fragment.pictureList);
        this.loadTask.fragment.updateSpeciesCount();
        if (this.loadTask.startSyncAfter) {
            this.loadTask.fragment.startSync();
        }
        // syncNextBatch does disk and DAO work under a lock, so it runs on the executor rather
        // than here.
        BackgroundExecutor.getInstance().execute(new SyncNextTask(this));
    }
}
