package listener;

/**
 * Told when a list item has been deleted.
 */
public interface DeleteCallback {
    void onDeleted();
}
