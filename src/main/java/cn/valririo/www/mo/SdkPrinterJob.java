package cn.valririo.www.mo;

/**
 * A queued print job (PrinterJobDao).
 */
public class SdkPrinterJob {
}
