package cn.valririo.www.otto;

import java.util.Objects;

/**
 * A print job's news on the bus, of a type that the subscribers tell apart (the sale screen's
 * label list takes type 0, the main screen's reprint dialog type 1). Two events of the same job are
 * equal, so that a job is listed once.
 */
public class PrintEvent {
    private final int type;
    private final Object job;

    public PrintEvent(int type, Object job) {
        this.type = type;
        this.job = job;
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
