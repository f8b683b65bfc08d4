/*
 * The constructor turns cancel off, so only confirm shows. Each factory passes the title and the
 * message either both as text or both as string resources, and leaves the other form as 0 or null.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

/**
 * A titled warning with only the confirm button.
 */
public class SimpleWarningDialogWithTitleFragment extends WarningDialogFragment {

    public SimpleWarningDialogWithTitleFragment() {
        setSingleButton(true);
    }

    public static SimpleWarningDialogWithTitleFragment newInstance(int titleRes, int messageRes) {
        return build(new SimpleWarningDialogWithTitleFragment(), null, titleRes, null, messageRes);
    }

    public static SimpleWarningDialogWithTitleFragment newInstance(String title, String message) {
        return build(new SimpleWarningDialogWithTitleFragment(), title, 0, message, 0);
    }
}
