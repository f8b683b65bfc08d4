package cn.valririo.www.hardware.payment_equipment;

/** Asks the terminal's app to print an earlier payment's slip again (extra "reprintData"). */
public class ReprintPayData extends TerminalOrderData {
}
