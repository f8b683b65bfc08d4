package cn.valririo.network.entity;

/**
 * A notify message of the cloud's notification poll, passed to NotifyGate's filter.
 */
public class NotifyMessage {
}
