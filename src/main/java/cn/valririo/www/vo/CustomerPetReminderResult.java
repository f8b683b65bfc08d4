/*
 * Read-only result holding one count, totalSize, defaulting to 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class CustomerPetReminderResult implements Serializable {
    private int totalSize;

    public int getTotalSize() {
        return totalSize;
    }

}
