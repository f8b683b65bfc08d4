/*
 * Builds the MiRle e-invoice request payloads from a sale's products and the stored InvoiceConfig
 * values, and sends them through InvoiceHttpClient. buildUploadJson turns a product list into an
 * upload payload. It classifies each line as taxable or tax-free, adds a service-fee line, and
 * derives the totals and the tax type. requestInvoiceNumber checks the seller and POS settings
 * before asking the server for invoice numbers. It turns the reply into a
 * MiRleInvoiceNumberResult. buildInvalidJson builds the void request for an issued invoice.
 * sendRequest sends a prepared JSON synchronously.
 */
package app.invoice;

import android.text.TextUtils;

import cn.valririo.www.mo.MiRleInvoiceData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.MiRleInvoiceInvalidRequest;
import cn.valririo.www.vo.MiRleInvoiceNumberRequest;
import cn.valririo.www.vo.MiRleInvoiceNumberResult;
import cn.valririo.www.vo.MiRleInvoiceUpload;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;

import app.log.AppLog;

import app.kitchen.AppSettings;

public class MiRleInvoiceBuilder {

    /**
     * Returns true only when the list holds at least one tax-free item and the taxable items add
     * up to a non-zero amount. For example, a single taxable item of 100 gives false, and so does
     * an empty list.
     */
    public static boolean hasTaxableAmount(List<Product> productList) {
        BigDecimal taxableTotal = BigDecimal.ZERO;
        boolean has_free_tax = false;

        for (int i = 0; i < productList.size(); i++) {

            Product p = productList.get(i);
            SdkProduct sp = p.getSdkProduct();

            if (sp.containFreeTaxTag()) {
                has_free_tax = true;
            } else {
                taxableTotal = taxableTotal.add(p.getAmount());
            }
        }

        if (taxableTotal.signum() == 0 || !has_free_tax) return false;

        return true;
    }

    /**
     * Both the Taiwan region and the MiRle setting must be on.
     */
    public static boolean isEnabled(){
        return RamStatic.isTaiwan() && AppSettings.isMiRleInvoiceEnabled();
    }

    /**
     * Returns the upload payload as JSON. Products are numbered from 1, and every line is marked
     * taxable or tax-free. The totals feed fields C1 to C7.
     */
    public static String buildUploadJson(String invoiceNo, String cardNo, String taxType, String invoiceTitle, String remark, boolean isReturn, BigDecimal returnCost, List<Product> productList) {
        MiRleInvoiceUpload upload = new MiRleInvoiceUpload();
        MiRleInvoiceUpload.Invoice invoice = new MiRleInvoiceUpload.Invoice();
        upload.Invoice = invoice;
        invoice.A1 = "C0401";
        invoice.A2 = invoiceNo;
        invoice.A3 = DateUtil.today();
        invoice.A4 = DateUtil.getTime();
        // With no buyer card number, the buyer field is filled with ten zeros. The tax calculation
        // further down is also skipped.
        if (!TextUtils.isEmpty(cardNo)) {
            invoice.A5 = cardNo;
        } else {
            invoice.A5 = "0000000000";
        }
        invoice.A6 = "0000";
        invoice.A22 = "07";
        invoice.A24 = "0";

        // The title fields are filled only for tax type N. For every other type they stay unset.
        if ("N".equals(taxType)) {
            invoice.A25 = "3J0002";
            invoice.A26 = invoiceTitle;
            invoice.A27 = invoiceTitle;
        }

        invoice.A28 = taxType;
        invoice.A30 = remark;

        List<MiRleInvoiceUpload.ProductData> ps = new ArrayList<>();
        invoice.B = ps;

        BigDecimal serviceCost = BigDecimal.ZERO;
        BigDecimal taxableTotal = BigDecimal.ZERO;
        BigDecimal freeTaxTotal = BigDecimal.ZERO;
        boolean has_free_tax = false;

        for (int i = 0; i < productList.size(); i++) {
            int no = i + 1;
            Product p = productList.get(i);
            SdkProduct sp = p.getSdkProduct();

            // A null service fee on a product adds nothing to the total.
            BigDecimal singleServiceCost = p.getServiceFee();
            if (singleServiceCost != null) {
                serviceCost = serviceCost.add(singleServiceCost);
            }

            BigDecimal amount = p.getAmount();

            MiRleInvoiceUpload.ProductData pd = new MiRleInvoiceUpload.ProductData();
            pd.B1 = String.valueOf(no);
            pd.B2 = sp.getName();
            pd.B3 = NumberUtil2.format(p.getQty());
            pd.B4 = sp.getBaseUnitName();
            pd.B5 = NumberUtil2.format(p.getDiscountedSellPrice());
            pd.B6 = NumberUtil2.format(amount);
            pd.B7 = String.valueOf(no);
            ps.add(pd);

            if (sp.containFreeTaxTag()) {
                freeTaxTotal = freeTaxTotal.add(amount);
                pd.B13 = "3";/*3.免稅  1.應稅*/
                has_free_tax = true; /*有免稅*/
            } else {
                taxableTotal = taxableTotal.add(amount);
                pd.B13 = "1";
            }
        }

        // The summed service fee becomes one extra taxable line, numbered after the products. With
        // three products, it gets number 4 in both B1 and B7.
        if (serviceCost.signum() > 0) {
            MiRleInvoiceUpload.ProductData pd = new MiRleInvoiceUpload.ProductData();
            pd.B1 = String.valueOf((ps.size() + 1));
            pd.B2 = "服務費";
            pd.B3 = "1";
            pd.B4 = "";
            pd.B5 = NumberUtil2.format(serviceCost);
            pd.B6 = NumberUtil2.format(serviceCost);
            pd.B7 = pd.B1;
            taxableTotal = taxableTotal.add(serviceCost);
            pd.B13 = "1";
            ps.add(pd);
        }

        // In a refund, returnCost replaces one total and leaves the other as it is. It replaces
        // the taxable total, or the tax-free total when nothing is taxable. With taxable 200,
        // tax-free 50 and returnCost 80, the totals become 80 and 50.
        if ((isReturn || RamStatic.currentSale.isRefunding) && returnCost != null && returnCost.signum() > 0) {
            if (taxableTotal.signum() == 0) { /*沒應稅*/
                freeTaxTotal = returnCost;
            } else {
                taxableTotal = returnCost;
            }
        }

        // Tax contained in the taxable total, only when a buyer id is given
        BigDecimal taxedAmount = BigDecimal.ZERO;
        // Tax is derived from the taxable total before that total is rounded. The result is
        // rounded half-up to whole units.
        if (!TextUtils.isEmpty(cardNo)) {
            taxedAmount = taxableTotal.divide(NumberUtil2.taxDivisor, 9, BigDecimal.ROUND_HALF_UP)
                    .multiply(NumberUtil2.taxMultiplier).setScale(0, BigDecimal.ROUND_HALF_UP);
        }

        taxableTotal = taxableTotal.setScale(0, BigDecimal.ROUND_HALF_UP);
        freeTaxTotal = freeTaxTotal.setScale(0, BigDecimal.ROUND_HALF_UP);

        // C1 is the taxable total less its tax. It is rounded first, so C1 plus C6 gives back the
        // rounded taxable total.
        invoice.C1 = NumberUtil2.format(taxableTotal.subtract(taxedAmount));
        invoice.C2 = NumberUtil2.format(freeTaxTotal);
        invoice.C3 = "0";

        // The zero-taxable check comes first. A sale made up only of tax-free items therefore gets
        // type 3, even though has_free_tax is set.
        if (taxableTotal.signum() == 0) { /*沒有應稅*/
            invoice.C4 = "3"; /*3.免稅*/
            invoice.C5 = "0";
        } else if (has_free_tax) {
            /*應稅與免稅混合*/
            invoice.C4 = "9";
            invoice.C5 = "0.05";
        } else {
            invoice.C4 = "1"; /*1.應稅*/
            invoice.C5 = "0.05";
        }

        invoice.C6 = NumberUtil2.format(taxedAmount);
        // C7 adds C1, C2, C3 and C6 back up from their formatted texts. For example, with a tax of
        // 5, taxable 105 and tax-free 20, it is 100 + 20 + 0 + 5 = 125.
        invoice.C7 = NumberUtil2.format(NumberUtil2.parseDecimal(invoice.C1).add(NumberUtil2.parseDecimal(invoice.C2)).add(NumberUtil2.parseDecimal(invoice.C3)).add(NumberUtil2.parseDecimal(invoice.C6)));
        // The seller and POS values are read from InvoiceConfig as they stand. Unlike in
        // requestInvoiceNumber, they are not checked for being empty here.
        invoice.D1 = InvoiceConfig.getSellerId();
        invoice.D2 = InvoiceConfig.getPosSn();
        invoice.D3 = InvoiceConfig.getPosId();
        invoice.D4 = DateUtil.now();

        return JsonUtil.getGson().toJson(upload);
    }


    /**
     * Sends on the calling thread and returns the reply's INDEX. A non-200 status arrives as a
     * ConnectException, and other errors propagate too.
     */
    public static String sendRequest(String json) throws Exception {
        InvoiceHttpClient client = new InvoiceHttpClient();
        return client.sendSync(json);
    }


    /**
     * The checks run in the order seller ID, POS serial, POS ID. The first empty one is reported
     * through failed, and no request is sent.
     */
    public static void requestInvoiceNumber(final InvoiceHttpClient.Callback callback) {
        String sellerId = InvoiceConfig.getSellerId();
        String posSn = InvoiceConfig.getPosSn();
        String posId = InvoiceConfig.getPosId();

        if (TextUtils.isEmpty(sellerId)) {
            callback.failed(new Exception("請先填寫統一編號"));
            return;
        }

        if (TextUtils.isEmpty(posSn)) {
            callback.failed(new Exception("請先填寫POS機出廠序號"));
            return;
        }

        if (TextUtils.isEmpty(posId)) {
            callback.failed(new Exception("請先填寫POS機編號"));
            return;
        }

        MiRleInvoiceNumberRequest request = new MiRleInvoiceNumberRequest();
        MiRleInvoiceNumberRequest.Invoice invoice = new MiRleInvoiceNumberRequest.Invoice();
        request.Invoice = invoice;
        invoice.FUNCTIONCODE = "A01";
        invoice.SELLERID = sellerId;
        invoice.POSSN = posSn;
        invoice.POSID = posId;
        invoice.SYSTIME = DateUtil.now();

        InvoiceHttpClient client = new InvoiceHttpClient();
        String json = JsonUtil.getGson().toJson(request);
        AppLog.i("robin--->MiRleInvoiceNumberRequest====>>>json= " + json);

        // The inner callback parses the returned INDEX text into a result object. It passes that
        // object on, not the raw text.
        client.sendAsync(json, new InvoiceHttpClient.Callback() {
            @Override
            public void success(Object json) {
                MiRleInvoiceNumberResult result = JsonUtil.getGson().fromJson((String)json, MiRleInvoiceNumberResult.class);

                // A REPLY of 1, in either case, counts as success. Any other value reports the
                // server's MESSAGE as the error.
                if ("1".equalsIgnoreCase(result.REPLY)) {
                    callback.success(result);
                } else {
                    callback.failed(new Exception(result.MESSAGE));
                }
            }

            @Override
            public void failed(Exception e) {
                callback.failed(e);
            }
        });

    }

    /**
     * Only builds the void request JSON; the caller must send it, for example through sendRequest.
     */
    public static String buildInvalidJson(MiRleInvoiceData data) {
        MiRleInvoiceInvalidRequest request = new MiRleInvoiceInvalidRequest();
        MiRleInvoiceInvalidRequest.Invoice invoice = new MiRleInvoiceInvalidRequest.Invoice();
        request.Invoice = invoice;
        invoice.INVOICE_CODE = "C0501";
        invoice.POSSN = InvoiceConfig.getPosSn();
        invoice.POSID = InvoiceConfig.getPosId();
        invoice.INVOICE_NUMBER = data.getInvoiceNo();
        // The stored invoice datetime must have at least ten characters, or substring throws
        // StringIndexOutOfBoundsException.
        invoice.INVOICE_DATE = data.getInvoiceDatetime().substring(0, 10);

        String cardNo  = data.getInvoiceBuyer();
        // Falls back to the same ten-zero buyer value that buildUploadJson uses when no card
        // number was given.
        if (TextUtils.isEmpty(cardNo)) {
            cardNo = "0000000000";
        }
        invoice.BUYERID = cardNo;
        invoice.SELLERID = InvoiceConfig.getSellerId();
        invoice.CANCEL_DATE = DateUtil.today();
        invoice.CANCEL_TIME = DateUtil.getTime();
        invoice.CANCEL_REASON = "商家作廢";
        invoice.SYSTIME = DateUtil.now();

        String json = JsonUtil.getGson().toJson(request);
        AppLog.i("robin--->json=" + json);
        return json;
    }

}
