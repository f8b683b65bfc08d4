package cn.valririo.www.hardware.printer.oject;

import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.app.ManagerApp;

import java.util.List;

/**
 * A print job: it turns its data into the lines a printer device prints. The device in use and
 * its line width are set by print() before the lines are built.
 */
public abstract class BasePrintJob {
    protected PrinterDevice printer;
    protected PrintUtil printUtil;
    /** Columns of a line on the device in use (32 on 58 mm paper, 48 on 80 mm). */
    protected int maxLineLen = 32;
    /** The printer the job is meant for; null for every printer of its kind. */
    protected String printerName;
    /** A template from the cloud, which lays out the whole receipt. */
    protected boolean isAdvancedMode;
    /** Whether printing the job opens the cash drawer. */
    protected boolean needOpenDrawer;
    /** The job's place in the print queue, given when it is queued. */
    private int index;
    /** 0 waiting, 1 printed, 2 failed on a printer. */
    private int status;
    /** Queued again after a printer failed it. */
    private boolean retryPrint;

    public abstract List<String> toPrintStrings(PrinterDevice printer);

    /** Builds the lines for the device and sends them, once a copy; true when the device took them. */
    public boolean print(PrinterDevice device) {
        maxLineLen = device.getMaxLineLen();
        boolean printed = true;
        for (int i = 0; i < Math.max(1, getPrintTimes()); i++) {
            printed &= device.print(toPrintStrings(device));
        }
        return printed;
    }

    /** Copies printed each time the job runs. */
    public int getPrintTimes() {
        return 1;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRetryPrint(boolean retryPrint) {
        this.retryPrint = retryPrint;
    }

    /** Whether the cash drawer opens with this job. */
    public void setNeedOpenDrawer(boolean needOpenDrawer) {
        this.needOpenDrawer = needOpenDrawer;
    }

    public String getPrinterName() {
        return printerName;
    }

    /** Sends the job to the printer of that name (a kitchen printer is named by its uid). */
    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    /** A short line that tells the job apart in the print queue (its tables); null for none. */
    public String getPrintAbstract() {
        return null;
    }

    public int getMaxLineLen() {
        return maxLineLen;
    }

    public void setMaxLineLen(int maxLineLen) {
        this.maxLineLen = maxLineLen;
    }

    /** A string resource with its format arguments filled in. */
    protected String getResourceString(int resId, Object... args) {
        return ManagerApp.getAppContext().getString(resId, args);
    }
}
