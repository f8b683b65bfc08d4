package app.rfid.reader;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader in place while the till has no identification box: it reads nothing.
 */
public class NullRfidReader implements RfidReader {

    @Override
    public void start() {
    }

    @Override
    public void startRead() {
    }

    @Override
    public void stopRead() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
    }

    @Override
    public void destroy() {
    }

    /**
     * Callers that check the connection first will skip the reading steps entirely.
     */
    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isReading() {
        return false;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public List<String> getReadEpcs() {
        // A new list is built on every call, so a caller that adds to it changes nothing shared.
        return new ArrayList<>();
    }

    @Override
    public List<String> matchEpcs(List<String> epcs) {
        return new ArrayList<>();
    }

    @Override
    public List<String> queryEpcs(List<String> epcs) {
        return new ArrayList<>();
    }

    @Override
    public List<String> barcodeToEpcList(String barcode) {
        return new ArrayList<>();
    }

    @Override
    public void removeByBarcode(String barcode) {
    }

    @Override
    public void removeEpcs(List<String> epcs) {
    }
}
