// Stand-in for the PosLink SDK (served by no registry): a batch operation asked of the terminal.
package com.pax.poslink;

public class BatchRequest {
    public static final String[] TRANS_NAMES = {"BATCHCLOSE"};

    public int TransType;

    /** The code of a batch operation by its name (its place in TRANS_NAMES, from 1); 0 unknown. */
    public int ParseTransType(String name) {
        for (int i = 0; i < TRANS_NAMES.length; i++) {
            if (TRANS_NAMES[i].equals(name)) {
                return i + 1;
            }
        }
        return 0;
    }
}
