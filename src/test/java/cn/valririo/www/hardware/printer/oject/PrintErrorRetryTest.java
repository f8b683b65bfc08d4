package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.config.AppGlobals;
import app.print.waimai.PrinterDevice;
import cloud.CloudServer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.valririo_pos_android_new.StoreSignIn;
import cn.valririo.www.vo.SdkProduct;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A printer that fails a job reports it on the bus (PrintEvent type 1 with the printer's
 * error, what the cashier home's retry dialog lists), and the job queued again at its own index, as
 * the dialog's retry does, prints once the printer is back. A job that throws stops no other job.
 * The jobs are queued at the till, Carol Zhang (1003) of the store "demo" signed in, as the home
 * queues them.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintErrorRetryTest {
    private final List<PrintEvent> events = new ArrayList<>();
    private CloudServer cloud;

    @Before
    public void signIn() throws Exception {
        cloud = StoreSignIn.startCloud();
        StoreSignIn.cashier();
    }

    @Subscribe
    public void onPrintEvent(PrintEvent event) {
        events.add(event);
    }

    @After
    public void reset() {
        BusProvider.getInstance().unregister(this);
        AppGlobals.PrintFormatHelper.refreshPrinters();
        StoreSignIn.stop(cloud);
    }

    @Test
    public void failedJobIsReportedWithThePrintersErrorAndPrintsWhenQueuedAgain() {
        BusProvider.getInstance().register(this);
        PrinterDevice receipt = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
        receipt.setConnected(false);
        AppGlobals.PrintFormatHelper.setDevices(Collections.singletonList(receipt));
        SdkProduct apple = new SdkProduct(1L);
        apple.setName("苹果");
        Product counted = new Product(apple, BigDecimal.ONE);
        counted.setOldStock(BigDecimal.ONE);
        StockCheckPrint slip = new StockCheckPrint(Collections.singletonList(counted), false);

        AppGlobals.PrintFormatHelper.addPrintJob(slip);
        shadowOf(Looper.getMainLooper()).idle(); // the failure reaches the bus through the main thread

        assertEquals(1, events.size());
        assertEquals(1, events.get(0).getType());
        assertSame(slip, events.get(0).getPrintJob());
        assertEquals("打印机未连接：receipt", events.get(0).getPrintErrorMsg());
        assertEquals(2, slip.getStatus());
        assertEquals(0, receipt.getLastBytes().length);

        receipt.setConnected(true);
        slip.setStatus(0);
        AppGlobals.printer.addJobAt(slip, slip.getIndex());

        assertEquals(1, slip.getStatus());
        assertTrue(receipt.getLastText().contains("苹果"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
    }

    /**
     * A job that throws as it lays out its lines (as a product label whose template
     * has no body did, a NullPointerException) fails alone; the slip queued after it prints.
     */
    @Test
    public void theJobsAfterOneThatThrowsPrintOn() {
        BusProvider.getInstance().register(this);
        PrinterDevice receipt = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
        AppGlobals.PrintFormatHelper.setDevices(Collections.singletonList(receipt));
        BasePrintJob broken = new BasePrintJob() {
            @Override
            public List<String> toPrintStrings(PrinterDevice printer) {
                String template = null;
                return Collections.singletonList(template.trim());
            }
        };
        try {
            AppGlobals.PrintFormatHelper.addPrintJob(broken);
        } catch (NullPointerException e) {
            // (a throw that reaches the caller is not what the test watches; it watches the next job)
        }
        SdkProduct pear = new SdkProduct(2L);
        pear.setName("梨");
        Product counted = new Product(pear, new BigDecimal("3"));
        counted.setOldStock(new BigDecimal("2"));
        AppGlobals.PrintFormatHelper.addPrintJob(new StockCheckPrint(Collections.singletonList(counted), false));

        assertTrue(receipt.getLastText().contains("梨"));
        assertEquals(2, broken.getStatus());
    }
}
