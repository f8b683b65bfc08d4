package cn.valririo.www.otto;

import java.util.Objects;

import cn.valririo.www.hardware.printer.oject.BasePrintJob;

/**
 * A print job's news on the bus, of a type that the subscribers tell apart (the sale screen's
 * label list takes type 0, the main screen's reprint dialog type 1: a job a printer failed, with
 * the printer's error). Two events of the same job are equal, so that a job is listed once.
 */
public class PrintEvent {
    private final int type;
    private final Object job;
    private String printErrorMsg;

    public PrintEvent(int type, Object job) {
        this.type = type;
        this.job = job;
    }

    public PrintEvent(int type, BasePrintJob job, String printErrorMsg) {
        this(type, job);
        this.printErrorMsg = printErrorMsg;
    }

    public BasePrintJob getPrintJob() {
        return (BasePrintJob) job;
    }

    public String getPrintErrorMsg() {
        return printErrorMsg;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PrintEvent && Objects.equals(job, ((PrintEvent) o).job);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(job);
    }
}
