/*
 * The constructor sets single-button mode, so every instance shows only confirm, whether it comes
 * from a factory or from the no-argument constructor on recreation. The two factories differ only
 * in taking the message as text or as a string resource.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

/**
 * A warning with only the confirm button.
 */
public class SimpleWarningDialogFragment extends WarningDialogFragment {

    public SimpleWarningDialogFragment() {
        setSingleButton(true);
    }

    public static SimpleWarningDialogFragment newInstance(String message) {
        return build(new SimpleWarningDialogFragment(), null, 0, message, 0);
    }

    public static SimpleWarningDialogFragment newInstance(int messageRes) {
        return build(new SimpleWarningDialogFragment(), null, 0, null, messageRes);
    }
}
