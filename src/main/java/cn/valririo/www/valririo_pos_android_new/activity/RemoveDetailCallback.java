/*
 * Dialog callback that, once the user confirms, removes the weighing entry at a fixed position
 * from the fragment's WeighFragment; cancel and dismiss do nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.content.Intent;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;

// 确认后移除对应的称重记录
class RemoveDetailCallback implements BaseDialogFragment.DialogCallback {
    final SortingOperateFragment fragment;
    final int position;

    RemoveDetailCallback(SortingOperateFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onConfirm(Intent data) {
        // The position is the one captured when the dialog was opened, not looked up again.
        fragment.weighFragment.removeWeight(position);
    }
}
