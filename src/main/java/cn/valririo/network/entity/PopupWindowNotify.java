package cn.valririo.network.entity;

/**
 * A notice the cloud asks the till to pop up: title, message and a link.
 */
public class PopupWindowNotify {
    public String Title;
    public String Message;
    public String Url;
}
