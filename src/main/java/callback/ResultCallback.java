package callback;

import app.http.ErrorCallback;

/**
 * The outcome of a step that the cashier waits on (stock check, order before online pay), under
 * the name some screens use for it: success, or an error text, as ErrorCallback.
 */
public interface ResultCallback extends ErrorCallback {
}
