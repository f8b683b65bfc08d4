package cn.leapad.valririo.sync;

import java.io.Serializable;

public class SyncDefinitionItemExecuteResult implements Serializable {
    private String entityName;
    private String result;

    public String getEntityName() {
        return entityName;
    }

    public String getResult() {
        return result;
    }

}
