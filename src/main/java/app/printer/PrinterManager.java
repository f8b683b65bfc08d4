package app.printer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.content.Context;
import android.text.TextUtils;

import app.config.AppGlobals;
import app.config.RamStatic;
import app.db.UserPrinterConfigDao;
import app.kitchen.AppSettings;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.hardware.printer.oject.LabelPrintJobBase;
import cn.valririo.www.hardware.printer.oject.PrinterTestJob;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkUser;

/**
 * The printers in use and which of them a job goes to (AppGlobals.printFormatHelper): the receipt
 * and label printers of the settings, one receipt printer (58 mm, 32 columns) and, once set up, one
 * label printer (see PrinterDevice); there is no built-in printer. Label jobs go to the label
 * printer, the others to the receipt printer, or to the printer a job names.
 */
public abstract class PrinterManager {
    private final List<PrinterDevice> devices = new ArrayList<>();
    /** The names of the printers whose last job failed. */
    private final Set<String> failing = new HashSet<>();

    public static PrinterManager getInstance() {
        return AppGlobals.printFormatHelper;
    }

    /** Replaces the printers in use. */
    public synchronized void setDevices(List<PrinterDevice> printers) {
        devices.clear();
        devices.addAll(printers);
    }

    public synchronized List<PrinterDevice> getDevices() {
        if (devices.isEmpty()) {
            refreshPrinters();
        }
        return new ArrayList<>(devices);
    }

    /**
     * Sets up the printers again: the receipt printer, on the network address its settings page
     * saved (on USB when none is saved), the label printer only when its settings page saved an
     * address, and each of the store's kitchen printers (AppGlobals.localPrinters) that this till
     * saved a network address for, named by its printer uid.
     */
    public synchronized void refreshPrinters() {
        devices.clear();
        devices.add(new PrinterDevice(ManagerApp.getAppContext(), "receipt", PrinterDevice.TYPE_RECEIPT, 32, address(AppSettings.getPrinterIpInfo())));
        if (address(AppSettings.getLabelPrinterIpInfo()) != null) {
            devices.add(new PrinterDevice(ManagerApp.getAppContext(), "label", PrinterDevice.TYPE_LABEL, 32, AppSettings.getLabelPrinterIpInfo()));
        }
        for (LocalUserPrinter printer : AppGlobals.localPrinters) {
            String uid = String.valueOf(printer.getUserPrinter().getUid());
            for (LocalUserPrinter saved : UserPrinterConfigDao.getInstance().query("userPrinterUid=?", new String[]{uid})) {
                printer.setIp(saved.getIp());
            }
            if (address(printer.getIp()) != null) {
                devices.add(new PrinterDevice(ManagerApp.getAppContext(), uid, PrinterDevice.TYPE_RECEIPT, 32, printer.getIp()));
            }
        }
    }

    private static String address(String ipInfo) {
        return ipInfo == null || ipInfo.isEmpty() ? null : ipInfo;
    }

    /**
     * A printer's state after a job, posted as a DeviceEvent (device 0, the home's device icon
     * follows it) when it changes, as the printer module posts it: type 3 when the printer fails a
     * job, 1 once it prints again.
     */
    public void onPrinted(PrinterDevice device, boolean printed) {
        synchronized (failing) {
            if (printed ? !failing.remove(device.getName()) : !failing.add(device.getName())) {
                return;
            }
        }
        DeviceEvent event = new DeviceEvent();
        event.setDevice(0);
        event.setDeviceName(device.getName());
        event.setShowName(device.getName());
        event.setType(printed ? 1 : 3);
        event.setMsg(device.getLastError());
        BusProvider.getInstance().post(event);
    }

    /** The printer built into the terminal; none here. */
    public PrinterDevice getBuiltInPrinter() {
        return null;
    }

    private static int typeOf(Class<?> jobClass) {
        return LabelPrintJobBase.class.isAssignableFrom(jobClass) ? PrinterDevice.TYPE_LABEL : PrinterDevice.TYPE_RECEIPT;
    }

    /**
     * The printers a job goes to: the one whose name the job gives, else every printer of its
     * kind except the store's kitchen printers (named by their printer uid), which take only the
     * jobs that name them, as the printer wiring keys kitchen jobs by printer uid.
     */
    public List<PrinterDevice> devicesFor(BasePrintJob job) {
        List<PrinterDevice> result = new ArrayList<>();
        int type = typeOf(job.getClass());
        String target = job.getPrinterName();
        for (PrinterDevice device : getDevices()) {
            if (device.getType() == type && !TextUtils.isEmpty(target) && target.equals(device.getName())) {
                result.add(device);
                return result;
            }
        }
        for (PrinterDevice device : getDevices()) {
            if (device.getType() == type && !TextUtils.isDigitsOnly(device.getName())) {
                result.add(device);
            }
        }
        return result;
    }

    /** Whether a printer takes jobs of this class; printerUid 0 means any printer. */
    public boolean hasDevice(Class<? extends BasePrintJob> jobClass, long printerUid) {
        int type = typeOf(jobClass);
        for (PrinterDevice device : getDevices()) {
            if (device.getType() == type && (printerUid == 0L || String.valueOf(printerUid).equals(device.getName()))) {
                return true;
            }
        }
        return false;
    }

    public void addPrintJob(BasePrintJob job) {
        AppGlobals.printer.addJob(job);
    }

    /**
     * Prints the test page on the network printer at ip: a label printer when printerType is 1,
     * else a receipt printer.
     */
    public boolean printTestPage(String ip, int printerType) {
        PrinterDevice device = new PrinterDevice(ManagerApp.getAppContext(), ip,
                printerType == 1 ? PrinterDevice.TYPE_LABEL : PrinterDevice.TYPE_RECEIPT, 32);
        return new PrinterTestJob().print(device);
    }

    /** The shop header that starts a receipt: the store's name, centred; nothing before sign-in. */
    public List<String> getHeaderLines(PrintUtil printUtil) {
        String company = RamStatic.sdkUser == null ? null : RamStatic.sdkUser.getCompany();
        return TextUtils.isEmpty(company) ? new ArrayList<>() : printUtil.titleLines(company);
    }

    /**
     * The lines that end a receipt: the store's address (when withAddress) and phone with a divider
     * under them, then the welcome text.
     */
    public List<String> getFooterLines(PrintUtil printUtil, boolean withAddress) {
        List<String> lines = new ArrayList<>();
        SdkUser user = RamStatic.sdkUser;
        Context context = ManagerApp.getAppContext();
        if (user != null && withAddress && !TextUtils.isEmpty(user.getAddress())) {
            lines.addAll(printUtil.splitLines(context.getString(R.string.address) + "：" + user.getAddress()));
        }
        if (user != null && !TextUtils.isEmpty(user.getTel())) {
            lines.addAll(printUtil.splitLines(context.getString(R.string.tel) + "：" + user.getTel()));
        }
        if (!lines.isEmpty()) {
            lines.add(printUtil.separatorLine());
        }
        lines.addAll(printUtil.titleLines(context.getString(R.string.welcome)));
        return lines;
    }
}
