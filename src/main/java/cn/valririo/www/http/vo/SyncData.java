package cn.valririo.www.http.vo;

import java.util.List;

import cn.leapad.valririo.sync.SyncDefinitionItemExecuteResult;

/** The result of a cloud call that saves synced entities: one execute result per entity kind. */
public class SyncData {

    private List<SyncDefinitionItemExecuteResult> syncDefinitionItemExecuteResults;

    public List<SyncDefinitionItemExecuteResult> getSyncDefinitionItemExecuteResults() {
        return syncDefinitionItemExecuteResults;
    }
}
