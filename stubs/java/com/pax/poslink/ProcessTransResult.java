// Stand-in for the PosLink SDK (served by no registry): whether the link to the terminal worked.
package com.pax.poslink;

public class ProcessTransResult {
    public enum ProcessTransResultCode { OK, ERROR, TimeOut }

    public ProcessTransResultCode Code = ProcessTransResultCode.OK;
    public String Msg = "";

    public ProcessTransResult() {
    }

    public ProcessTransResult(ProcessTransResultCode code, String msg) {
        Code = code;
        Msg = msg;
    }
}
