package app.barcode;

/**
 * Runs once a check (such as the cloud check before batch sorting) has let the work go on.
 */
public interface OnCompleteCallback {

    void onComplete();
}
