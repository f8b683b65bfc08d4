package service;

import java.util.ArrayDeque;
import java.util.Queue;

import app.print.waimai.PrinterDevice;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import printing.PrintFormatHelper;

/**
 * The print queue: jobs print one after another, in the order they were added, on every device
 * PrintFormatHelper sends their kind of job to.
 */
public class PrintQueue {
    public static final PrintQueue instance = new PrintQueue();

    private final Queue<BasePrintJob> jobs = new ArrayDeque<>();
    private boolean running;

    public void enqueue(BasePrintJob job) {
        synchronized (this) {
            jobs.add(job);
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
            for (PrinterDevice device : PrintFormatHelper.instance.devicesFor(next)) {
                next.print(device);
            }
        }
    }
}
