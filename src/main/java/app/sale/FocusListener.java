package app.sale;

/**
 * Callback that receives a single boolean focus flag through setFocus.
 */
public interface FocusListener {
    void setFocus(boolean isFocus);
}
