package app.http;

/**
 * Outcome of a multi-step task: success, or an error text for the user.
 */
public interface ErrorCallback {

    void success();

    void error(String errorText);
}
