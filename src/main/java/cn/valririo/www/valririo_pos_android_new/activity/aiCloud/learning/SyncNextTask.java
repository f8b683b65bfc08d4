/*
 * Background runnable that reaches the fragment through the DismissLoadingTask chain and starts
 * the next batch of missing-image fetches.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

class SyncNextTask implements Runnable {
    private final DismissLoadingTask dismissTask;

    SyncNextTask(DismissLoadingTask parent) {
        this.dismissTask = parent;
    }

    public void run() {
        this.dismissTask.loadTask.fragment.syncNextBatch();
    }
}
