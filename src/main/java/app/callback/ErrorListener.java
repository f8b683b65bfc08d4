/*
 * Callback that receives an error as a single message string.
 */
package app.callback;

public interface ErrorListener {
    void error(String message);
}
