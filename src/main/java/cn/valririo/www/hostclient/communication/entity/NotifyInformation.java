package cn.valririo.www.hostclient.communication.entity;

/**
 * A notice that the host pushes to this till, handed to a NotifyListener.
 */
public class NotifyInformation {
}
