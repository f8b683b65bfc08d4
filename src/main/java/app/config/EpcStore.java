package app.config;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The RFID tags (EPCs) this till has read into sales, so one tag is not sold twice.
 */
public class EpcStore {
    private final Set<String> epcs = new HashSet<>();

    /** The tags can be read into a sale again. */
    public synchronized void remove(Collection<String> released) {
        for (String epc : released) {
            epcs.remove(epc.toUpperCase(Locale.ROOT));
        }
    }
}
