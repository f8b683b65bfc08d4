/*
 * Auth dialog callback that submits the discard held in its fields through
 * MainActivity.submitDiscard once a cashier is authorized. Cancelling the dialog does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class AuthCashierCallback implements AuthDialogFragment.AuthCallback {
    final String text;
    final int code;
    final long sourceUid;
    final MainActivity activity;

    AuthCashierCallback(MainActivity a, String s, int i, long l) {
        activity = a;
        text = s;
        code = i;
        sourceUid = l;
    }

    @Override
    public void onAuthorized(SdkCashier sdkCashier) {
        // A null cashier is passed as uid 0, so submitDiscard still runs without an authorizing
        // cashier uid.
        activity.submitDiscard(
                text, code,
                sdkCashier == null
                        ? 0
                        : sdkCashier.getUid(),
                sourceUid
        );
    }

    @Override
    public void onCancel() {
        // NOP
    }
}
