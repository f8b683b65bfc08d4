package paxlink;

/** The batch operations the till asks of the terminal; the first is the settlement (batch close). */
public final class TransTypeConstants {
    public static final String[] BATCH_TYPES = {"BATCHCLOSE"};

    private TransTypeConstants() {
    }
}
