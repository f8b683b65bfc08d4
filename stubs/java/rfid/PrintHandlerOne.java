package rfid;

import app.rfid.reader.RfidReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RFID reader of the self-sale identification box, type 1 (a device on the
 * shop's counter, not attached here): it keeps the state it is put in (started, reading) and
 * reports the box unconnected, so no tag is ever in its field.
 */
public class PrintHandlerOne implements RfidReader {
    private boolean running;
    private boolean reading;
    private final List<String> readEpcs = new ArrayList<>();

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void startRead() {
        reading = running;
    }

    @Override
    public void stopRead() {
        reading = false;
    }

    @Override
    public void reset() {
        readEpcs.clear();
    }

    @Override
    public void release() {
        reading = false;
        running = false;
    }

    @Override
    public void destroy() {
        release();
        readEpcs.clear();
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isReading() {
        return reading;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public List<String> getReadEpcs() {
        return new ArrayList<>(readEpcs);
    }

    @Override
    public List<String> matchEpcs(List<String> epcs) {
        List<String> matched = new ArrayList<>(epcs);
        matched.retainAll(readEpcs);
        return matched;
    }

    @Override
    public List<String> queryEpcs(List<String> epcs) {
        return matchEpcs(epcs);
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
        readEpcs.removeAll(epcs);
    }
}
