package cn.valririo.www.mo.sorting.receiveAllocation;

public class ReceiveAllocationPlanItemVerificationLog {
}
