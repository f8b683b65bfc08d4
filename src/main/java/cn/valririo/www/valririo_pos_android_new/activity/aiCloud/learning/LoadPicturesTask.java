/*
 * Background half of reloadList: it reads the picture groups from the DAO into
 * fragment.pictureList. Then, if the view still exists, it posts DismissLoadingTask to the UI
 * thread and clears loading, so that the next reload can run.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import app.db.AiImageCloudDao;

class LoadPicturesTask implements Runnable {
    final AiLearnedListFragment fragment;
    final boolean startSyncAfter;

    LoadPicturesTask(AiLearnedListFragment f, boolean startSyncAfter2) {
        this.fragment = f;
        this.startSyncAfter = startSyncAfter2;
    }

    public void run() {
        this.fragment.pictureList = AiImageCloudDao.getInstance().buildPictures(false);
        if (!this.fragment.destroyed) {
            this.fragment.getActivity().runOnUiThread(new DismissLoadingTask(this));
            this.fragment.loading = false;
        }
    }
}
