package app.rfid.reader;

import java.util.List;

/**
 * An RFID reader of the self-sale identification box: it reads the tags (EPCs) in its field and
 * tells which of them it holds.
 */
public interface RfidReader {

    void start();

    void startRead();

    void stopRead();

    /** Forgets every tag read so far. */
    void reset();

    void release();

    void destroy();

    boolean isConnected();

    boolean isReading();

    boolean isRunning();

    /** The tags read so far. */
    List<String> getReadEpcs();

    /** Of the given tags, those the reader has read. */
    List<String> matchEpcs(List<String> epcs);

    /** Of the given tags, those the reader holds now. */
    List<String> queryEpcs(List<String> epcs);

    /** The tags read whose code is the product's barcode. */
    List<String> barcodeToEpcList(String barcode);

    void removeByBarcode(String barcode);

    void removeEpcs(List<String> epcs);
}
