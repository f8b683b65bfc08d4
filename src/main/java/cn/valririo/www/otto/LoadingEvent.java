package cn.valririo.www.otto;

/**
 * Progress of a background request shown by a loading dialog: tag names the request, status 1 is
 * success, 2 failure, 3 done already (msg says so); msg the text to show.
 */
public class LoadingEvent {
    private String tag;
    private int status;
    private String msg;
    private int type;
    private int callBackCode;
    private int actionCode;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCallBackCode() {
        return callBackCode;
    }

    public void setCallBackCode(int callBackCode) {
        this.callBackCode = callBackCode;
    }

    public int getActionCode() {
        return actionCode;
    }
}
