// Stand-in for the PosLink SDK (served by no registry): the outcome of a terminal peripheral job.
package com.pax.poslink.peripheries;

public class ProcessResult {
    private final String code;
    private final String message;

    public ProcessResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
