package common;

import android.text.TextUtils;

/**
 * Argument checks that throw IllegalArgumentException with the given message.
 */
public final class Preconditions {
    private Preconditions() {
    }

    /** Returns the text when it is neither null nor empty. */
    public static String checkNotEmpty(String text, Object errorMessage) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return text;
    }
}
