package cn.valririo.network.entity;

/**
 * The last notify message seen of one message type: its id and time, sent with the next poll.
 */
public class NotifyStamp {
    public int MessageType;
    public long LastId;
    public String LastTime;
}
