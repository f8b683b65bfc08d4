package common;

/** Error messages that the hang server answers with and the cashier screen knows. */
public final class ErrorMessages {
    /** The mark number is already used by another hung order (HangEventTask shows markno_repeat for it). */
    public static final String KNOWN_ERROR = "repeat";

    private ErrorMessages() {
    }
}
