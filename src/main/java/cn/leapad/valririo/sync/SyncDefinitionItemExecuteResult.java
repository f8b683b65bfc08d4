package cn.leapad.valririo.sync;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SyncDefinitionItemExecuteResult implements Serializable {
    private String entityName;
    private Result result;

    public String getEntityName() {
        return entityName;
    }

    public Result getResult() {
        return result;
    }

    /** The rows of the entity that the cloud holds for the request, each as its fields. */
    public static class Result implements Serializable {
        private List<Map<String, Object>> rowResults;

        public List<Map<String, Object>> getRowResults() {
            return rowResults;
        }
    }
}
