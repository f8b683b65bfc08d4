package rfid;

import app.rfid.reader.RfidReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the RFID reader of the self-sale identification box, type 1 (a device on the
 * shop's counter). The goods set on the box are named by a call to {@link #lay}, the tags lying
 * in its field: once started the box answers (connected), and while reading it reads the tags
 * lying in its field; the program's questions are answered from the tags read.
 */
public class PrintHandlerOne implements RfidReader {
    private static final List<String> FIELD = new ArrayList<>();
    private boolean connected;
    private boolean reading;
    private final List<String> readEpcs = new ArrayList<>();

    /** The tags lying in the box's field from now on (none: the box is empty). */
    public static synchronized void lay(String... epcs) {
        FIELD.clear();
        FIELD.addAll(Arrays.asList(epcs));
    }

    /** While reading, every tag lying in the field is read (once). */
    private void read() {
        if (!reading) {
            return;
        }
        synchronized (PrintHandlerOne.class) {
            for (String epc : FIELD) {
                if (!readEpcs.contains(epc)) {
                    readEpcs.add(epc);
                }
            }
        }
    }

    @Override
    public void start() {
        connected = true;
    }

    @Override
    public void startRead() {
        reading = connected;
        read();
    }

    @Override
    public void stopRead() {
        read();
        reading = false;
    }

    @Override
    public void reset() {
        readEpcs.clear();
    }

    @Override
    public void release() {
        stopRead();
        connected = false;
    }

    @Override
    public void destroy() {
        release();
        readEpcs.clear();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isReading() {
        return reading;
    }

    /** The read runs from startRead to stopRead. */
    @Override
    public boolean isRunning() {
        return reading;
    }

    @Override
    public List<String> getReadEpcs() {
        read();
        return new ArrayList<>(readEpcs);
    }

    @Override
    public List<String> matchEpcs(List<String> epcs) {
        read();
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
