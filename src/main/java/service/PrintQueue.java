package service;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

import app.config.AppGlobals;
import app.log.AppLog;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PrintEvent;

/**
 * The print queue: jobs print one after another, in the order they were added, on every device
 * the printer module in use (AppGlobals.printFormatHelper) sends their kind of job to. A job a
 * device fails is reported on the bus (PrintEvent type 1, with the device's error), handed over
 * through the main thread's queue, so that it reaches the cashier home, which offers to print it
 * again, after the step that queued the job (a retry of the home's dialog); a job that throws is
 * logged, and the jobs after it print on.
 */
public class PrintQueue {
    public static final PrintQueue instance = new PrintQueue();

    private final LinkedList<BasePrintJob> jobs = new LinkedList<>();
    private boolean running;
    private int queued;

    public void addJob(BasePrintJob job) {
        synchronized (this) {
            job.setIndex(queued++);
        }
        addJobAt(job, Integer.MAX_VALUE);
    }

    /** Queues the job at the index among the waiting jobs (at the end when fewer wait). */
    public void addJobAt(BasePrintJob job, int index) {
        synchronized (this) {
            jobs.add(Math.max(0, Math.min(index, jobs.size())), job);
            if (running) {
                return;
            }
            running = true;
        }
        while (true) {
            BasePrintJob next;
            synchronized (this) {
                next = jobs.poll();
                if (next == null) {
                    running = false;
                    return;
                }
            }
            next.setStatus(1);
            try {
                for (PrinterDevice device : AppGlobals.printFormatHelper.devicesFor(next)) {
                    boolean printed = next.print(device);
                    AppGlobals.printFormatHelper.onPrinted(device, printed);
                    if (!printed) {
                        next.setStatus(2);
                        PrintEvent event = new PrintEvent(1, next, device.getLastError());
                        new Handler(Looper.getMainLooper()).post(() -> BusProvider.getInstance().post(event));
                    }
                }
            } catch (RuntimeException e) {
                next.setStatus(2);
                AppLog.error("print job failed: ", next.getClass().getSimpleName(), " ", e);
            }
        }
    }
}
