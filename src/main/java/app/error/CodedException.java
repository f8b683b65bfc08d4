/*
 * Checked exception that carries an integer code beside its message. Both constructors check that
 * the message is not empty before passing it to Exception, one of them together with a cause, and
 * getCode reads the code back.
 */
package app.error;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.Preconditions;

public class CodedException extends Exception {
    /**
     * Set once by either constructor with no range check, so zero or negative codes are kept as
     * given.
     */
    private final int code;

    public CodedException(@NonNull String message, int code) {
        super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."));
        this.code = code;
    }

    public CodedException(@NonNull String message, int code, @Nullable Throwable cause) {
        super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."), cause);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
