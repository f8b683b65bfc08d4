package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;

import app.invoice.InvoiceConfig;
import app.invoice.InvoiceHttpClient;
import app.invoice.MiRleInvoiceBuilder;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.MiRleInvoiceNumberResult;
import cn.valririo.www.vo.SdkProduct;
import devices.EInvoiceService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.valririo.www.valririo_pos_android_new.activity.checkout.SerialInvoiceHelper;
import r2.ServiceClient;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The MiRle e-invoice client, pointed at the e-invoice service by its setting, gets the
 * POS's invoice numbers, uploads a sale's invoice as XML with one of them, and a number it was not
 * given is refused; the till, connected at the cashier home's start, keeps the block of numbers as
 * the roll its receipts take theirs from.
 */
@RunWith(RobolectricTestRunner.class)
public class EInvoiceTest extends CashierCase {
    private final EInvoiceService service = new EInvoiceService();

    @Before
    public void setUp() throws Exception {
        InvoiceConfig.setServiceUrl(service.start());
        InvoiceConfig.setSellerId("24549210");
        InvoiceConfig.setPosId("POS01");
        InvoiceConfig.setPosSn("SN0001");
    }

    @After
    public void tearDown() {
        service.stop();
        InvoiceConfig.clearAll();
        InvoiceConfig.setServiceUrl("");
    }

    private static Product line(String name, String qty, String amount) {
        SdkProduct sdkProduct = new SdkProduct(1L);
        sdkProduct.setName(name);
        Product product = new Product(sdkProduct, new BigDecimal(qty));
        product.setAmount(new BigDecimal(amount));
        product.setDiscountedSellPrice(new BigDecimal(amount).divide(new BigDecimal(qty)));
        return product;
    }

    @Test
    public void numbersAreHandedOutAndAnInvoiceIsUploadedWithOne() throws Exception {
        // the invoice is built for a sale of the signed-in cashier (nothing in this build calls the
        // builder: the till's sale, which the sign-in starts, as its caller's would be)
        StartFlow.home();
        MiRleInvoiceNumberResult[] numbers = new MiRleInvoiceNumberResult[1];
        MiRleInvoiceBuilder.requestInvoiceNumber(new InvoiceHttpClient.Callback() {
            @Override
            public void success(Object response) {
                numbers[0] = (MiRleInvoiceNumberResult) response;
            }

            @Override
            public void failed(Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("1", numbers[0].REPLY);

        List<Product> sale = Arrays.asList(line("Oolong tea", "2", "120"), line("Pineapple cake", "1", "45"));
        String uploaded = MiRleInvoiceBuilder.sendRequest(MiRleInvoiceBuilder.buildUploadJson("AB00000001", null, "Y", null, "", false, null, sale));
        assertEquals("1", new JSONObject(uploaded).getString("REPLY"));
        Map<String, Object> invoice = service.invoices.get("AB00000001");
        assertEquals(Arrays.asList("Oolong tea", "Pineapple cake"), invoice.get("B"));
        assertEquals("165", invoice.get("C7"));

        String again = MiRleInvoiceBuilder.sendRequest(MiRleInvoiceBuilder.buildUploadJson("AB00000001", null, "Y", null, "", false, null, sale));
        assertEquals("0", new JSONObject(again).getString("REPLY"));
    }

    @Test
    public void connectingTheTillKeepsTheBlockAsItsRoll() throws Exception {
        ServiceClient.getInstance().init();
        ServiceClient.getInstance().connect();
        for (int i = 0; i < 100 && InvoiceConfig.getInvoiceNumbers().isEmpty(); i++) {
            Thread.sleep(50L);
        }
        assertEquals(50, InvoiceConfig.getInvoiceNumbers().split(",").length);
        assertEquals("AB00000001", SerialInvoiceHelper.getInvoiceNo());
        assertEquals("AB00000050", InvoiceConfig.getInvoiceNumbers().split(",")[49]);
    }
}
