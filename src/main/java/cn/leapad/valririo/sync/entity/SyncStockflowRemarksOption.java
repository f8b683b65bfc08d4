package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncStockflowRemarksOption implements Serializable {
}
