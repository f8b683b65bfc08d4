package cn.valririo.www.otto;

/**
 * Start-up and exit progress: type 0 when the services are initialised, 6 when the exit has finished.
 */
public class InitEvent {
    private int type;
    private int status;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }
}
