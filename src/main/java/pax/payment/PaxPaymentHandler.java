/*
 * Drives a POSLink payment terminal from a payment activity to run sale, refund, void, batch
 * settlement and receipt printing, and reports each outcome to the calling activity as a
 * PayEquipmentResult in an Intent before the activity finishes. attach stores the activity and
 * view finder, creates the PosLink and writes the connection settings to setting.ini, which later
 * terminal calls reload. onPaymentStateChanged records a state code and the sale, refund, void or
 * print data, and resumeTransaction then picks the operation from them. Each terminal call goes
 * through ThreadUtil: the blocking ProcessTrans runs in doInBackground, and the result is handled
 * in onSuccess, onCancelled or onError.
 */
package pax.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.ThreadUtil;
import cn.valririo.www.util.ViewFinder;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.FileUtil;
import cn.valririo.www.hardware.payment_equipment.PayEquipmentResult;
import cn.valririo.www.hardware.payment_equipment.ReceiptPrintData;
import cn.valririo.www.hardware.payment_equipment.RefundData;
import cn.valririo.www.hardware.payment_equipment.SaleData;
import cn.valririo.www.hardware.payment_equipment.VoidData;
import cn.valririo.www.vo.EBISUPaymentResponse;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;

import com.pax.poslink.BatchRequest;
import com.pax.poslink.BatchResponse;
import com.pax.poslink.CommSetting;
import com.pax.poslink.PaymentRequest;
import com.pax.poslink.PaymentResponse;
import com.pax.poslink.PosLink;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.peripheries.POSLinkPrinter;
import com.pax.poslink.peripheries.POSLinkPrinter.PrintDataFormatter;
import com.pax.poslink.peripheries.POSLinkPrinter.RecommendWidth;
import com.pax.poslink.peripheries.ProcessResult;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import paxlink.CommSettingHelper;
import paxlink.PosLinkFactory;
import paxlink.PaymentRequestHelper;
import paxlink.PaymentCache;
import paxlink.SignatureUtil;
import paxlink.TransTypeConstants;

import app.db.PaymentRepository;
import app.db.TicketStore;
import app.db.TicketItemTable;

import cn.valririo.www.log.AppLogger;

import app.discount.SellingManager;

import app.log.AppLog;

import app.json.JsonParser;

import app.resource.ResourceHelper;

import app.kitchen.AppSettings;

public class PaxPaymentHandler extends PayDialogs {
    /**
     * Created in initPosLink. Every request, response, cancel and print setting goes through this
     * one instance, so it must exist before resumeTransaction or cancelPayment run.
     */
    protected PosLink posLink;


    /**
     * Must run before any other method, because initPosLink needs the activity to create the
     * PosLink and save the connection settings. Later steps read activity and viewFinder for
     * results and on-screen messages.
     */
    @Override
    public void attach(BaseExtPayActivity activity, ViewFinder viewFinder) {
        this.activity = activity;
        this.viewFinder = viewFinder;
        this.initPosLink();
    }

    /**
     * Builds the failure message in order of precedence: the transport error text when
     * ProcessTrans did not return OK, otherwise the terminal's ResultTxt (for example a decline),
     * otherwise an empty string. It then finishes the activity as cancelled through
     * finishWithError.
     */
    private void reportResult(ProcessTransResult processTransResult, PaymentResponse response) {
        String resultMessage;
        if (processTransResult.Code != ProcessTransResult.ProcessTransResultCode.OK) {
            resultMessage = processTransResult.Msg;
        } else if (response != null) {
            AppLog.log("!!! ===", JsonUtil.getGson().toJson(response));
            resultMessage = response.ResultTxt;
        } else {
            resultMessage = "";
        }
        finishWithError(resultMessage);
    }

    /**
     * Prepares the request that runPaymentTransaction hands to posLink. The transaction type comes
     * from paymentState, not from the caller.
     */
    private PaymentRequest buildPaymentRequest(BigDecimal amount, String remark) {
        //set comm setting
        posLink.appDataFolder = activity.getFilesDir().getAbsolutePath();
        // Reloads the settings that initPosLink saved so this call uses them. The path is built
        // from the appDataFolder value set just above.
        CommSetting commSetting = PaymentCache.load(posLink.appDataFolder + "/setting.ini");
        posLink.SetCommSetting(commSetting);

        PaymentRequest paymentRequest = new PaymentRequest();
        // Scales the amount to cents before formatting. For example, 12.34 multiplied by 100 gives
        // 1234.00, which NumberUtil2 then normalizes and turns into the amount string.
        String transAmount = NumberUtil2.toAmountString(NumberUtil2.normalize(amount.multiply(new BigDecimal(100))));

        // The codes 16845 and 16842 both fill a sale. A state code not listed here leaves the
        // request without a type or an amount.
        switch (paymentState) {
            case 16845:
            case 16842:
                PaymentRequestHelper.getInstance().fillSale(paymentRequest, transAmount);
                break;
            case 16846:
                PaymentRequestHelper.getInstance().fillVoid(paymentRequest, transAmount);
                break;
            case 16843:
                PaymentRequestHelper.getInstance().fillRefund(paymentRequest, transAmount);
                break;
        }

        return paymentRequest;
    }

    /**
     * Converts the terminal's approved amount from cents back to currency with two decimals, so
     * "1234" becomes 12.34. When NumberUtil2 gives null, the amount stays unset and only the pay
     * method code is filled.
     */
    private SdkTicketPayment buildTicketPayment(PaymentResponse response) {
        SdkTicketPayment payment = new SdkTicketPayment();
        BigDecimal amount = NumberUtil2.toBigDecimal(response.ApprovedAmount);
        if (amount != null) {
            amount = amount.divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
            payment.setAmount(amount);
        }
        payment.setPayMethodCode(getPayMethodCode());
        return payment;
    }

    /**
     * Builds the connection settings once, at attach time. It loads setting.ini from the app's
     * files directory, overrides the fields, lets CommSettingHelper adjust them and saves the file
     * back. buildPaymentRequest, runBatchSettlement and printReceipt read the same file later.
     */
    private void initPosLink() {
        posLink = PosLinkFactory.create(activity);
        //set comm setting
        String filePath = ManagerApp.getInstance().getFilesDir().getAbsolutePath() + "/setting.ini";
        CommSetting commSetting = PaymentCache.load(filePath);
        // These fixed values replace whatever the file held. The destination address and port come
        // from AppSettings, and the MAC address is cleared.
        commSetting.setType("TCP");
        commSetting.setTimeOut("60000");
        commSetting.setSerialPort("COM1");
        commSetting.setBaudRate("9600");
        commSetting.setDestIP(AppSettings.getPoslinkConnectionAddress());
        commSetting.setDestPort(AppSettings.getPoslinkConnectionPort());
        commSetting.setMacAddr("");

        // The save comes last, so the file holds the fields above, whatever configure changed, and
        // the proxy flag.
        CommSettingHelper.configure(activity, commSetting, "UNKNOWN");
        commSetting.setEnableProxy(true);
        PaymentCache.save(filePath, commSetting);
    }

    /**
     * Only records the new state and data, and updates the status text for the settlement code
     * 16847 and the print code 16848. Nothing starts until resumeTransaction is called.
     */
    @Override
    public void onPaymentStateChanged(int to, SaleData sale, RefundData refund, VoidData voidInfo, ReceiptPrintData print) {
        paymentState = to;
        saleData = sale;
        refundData = refund;
        voidData = voidInfo;
        printData = print;
        if (to == 16847) {
            ((TextView) viewFinder.findView(R.id.msg_tv)).setText(ResourceHelper.getString(R.string.waiting_for_checking_out));
        } else if (print != null && to == 16848) {
            ((TextView) viewFinder.findView(R.id.msg_tv)).setText(ResourceHelper.getString(R.string.waiting_for_receipt_print));
        }
    }

    /**
     * When the terminal is ready, this only asks posLink to cancel, and the activity stays open
     * here. Otherwise it finishes the activity at once with RESULT_CANCELED, result code -1 and
     * the given message.
     */
    @Override
    public void cancelPayment(String result, boolean deviceIsReady) {
        if (deviceIsReady && posLink != null) {
            posLink.CancelTrans();
        } else {
            Intent payResultIntent = new Intent();
            PayEquipmentResult payResultData = new PayEquipmentResult();
            payResultData.setResultCode(-1);
            payResultData.setMessage(result);
            payResultIntent.putExtra("payResultData", payResultData);
            this.activity.setResult(Activity.RESULT_CANCELED, payResultIntent);
            this.activity.finish();
        }
    }

    /**
     * With no sale, refund or void data, the state code chooses settlement (16847) or receipt
     * printing (16848, which also needs print data). With any of that data present, the state code
     * chooses the sale, refund or void path instead.
     */
    @Override
    public void resumeTransaction() {

        if (saleData == null && refundData == null && voidData == null) {
            if (paymentState == 16847) {
                runBatchSettlement();
            } else if (printData != null && paymentState == 16848) {
                printReceipt();
            }
        } else {
            switch (paymentState) {
                case 16842:
                case 16845:
                    paySale(saleData);
                    break;

                case 16843:
                    payRefund(refundData);
                    break;

                case 16846:
                    payVoid(voidData);
                    break;
            }
        }
    }

    /**
     * Takes the approved response as JSON, parses it back, saves any signature image and finishes
     * with RESULT_OK. If parsing gives null, it returns without finishing the activity.
     */
    public void handleApprovedResponse(String resultMessage) {
        PaymentResponse response = JsonParser.parse(resultMessage, PaymentResponse.class);
        if (response == null) {
            return;
        }

        // 保存签名
        if (response.SignData.length() != 0 && response.SigFileName.length() != 0) {
            // Signature images are saved in a Sig folder under the root path and named by the
            // transaction's GlobalUid, for example Sig/<GlobalUid>.png. If the folder can't be
            // created, no image is written and the payment still completes.
            String sigDir = FileUtil.getRootPath() + File.separator + "Sig";
            if (FileUtil.ensureDir(FileUtil.newFile(sigDir))) {
                String picPath = sigDir + File.separator + response.PaymentTransInfo.GlobalUid + ".png";
                try {
                    SignatureUtil.saveImage(response.SignData, "png", picPath);
                } catch (Exception e) {

                }
            }
        }

        Intent payResultIntent = new Intent();
        PayEquipmentResult payResultData = new PayEquipmentResult();
        payResultData.setResultCode(0);
        // Exactly one payment entry with status 0. reserve1 carries the card, reference, EMV and
        // serial details as JSON, and reserve2 carries the masked account number.
        List<SdkThirdPartyPayment> list = new ArrayList<>(1);
        SdkThirdPartyPayment payment = new SdkThirdPartyPayment();
        payment.setPayCode(getPayMethodCode());
        payment.setPayUid(response.PaymentTransInfo.GlobalUid);
        EBISUPaymentResponse resultExtendMessage = new EBISUPaymentResponse();
        resultExtendMessage.BogusAccountNum = response.BogusAccountNum;
        resultExtendMessage.RefNum = response.RefNum;
        resultExtendMessage.CardType = response.CardType;
        resultExtendMessage.Aid = response.PaymentEmvTag.Aid;
        resultExtendMessage.Tc = response.PaymentEmvTag.Tc;
        resultExtendMessage.TransID = response.AddlRspData.TransID;
        resultExtendMessage.AuthCode = response.AuthCode;
        resultExtendMessage.Sn = response.PaymentTransInfo.SN;
        payment.setReserve1(JsonUtil.getGson().toJson(resultExtendMessage));
        payment.setReserve2(response.BogusAccountNum);
        payment.setStatus(0);
        list.add(payment);
        payResultData.setPayments(list);
        payResultIntent.putExtra("payResultData", payResultData);
        // A second extra carries the ticket payment built by buildTicketPayment, with the approved
        // amount converted back from cents.
        payResultIntent.putExtra("pay_type", buildTicketPayment(response));
        this.activity.setResult(Activity.RESULT_OK, payResultIntent);
        this.activity.finish();
    }

    /**
     * Passing false always takes the finishing branch of cancelPayment, so the activity ends with
     * RESULT_CANCELED, result code -1 and this message, even when the terminal is ready.
     */
    public void finishWithError(String result) {
        cancelPayment(result, false);
    }

    /**
     * Sale, void and refund share runPaymentTransaction. The operation is chosen from paymentState
     * inside buildPaymentRequest and onSuccess, not from the type of data passed here.
     */
    public void paySale(SaleData saleData) {
        runPaymentTransaction(saleData.getAmount(), saleData.getRemark());
    }

    public void payVoid(VoidData voidData) {
        runPaymentTransaction(voidData.getAmount(), voidData.getRemark());
    }

    public void payRefund(RefundData refundData) {
        runPaymentTransaction(refundData.getAmount(), refundData.getRemark());
    }


    /**
     * Runs one payment round trip off the main thread. doInBackground builds the request and
     * blocks in ProcessTrans. onSuccess then reads posLink.PaymentResponse, which ProcessTrans
     * filled, and either completes the matching operation or reports the failure.
     */
    private void runPaymentTransaction(BigDecimal amount, String remark) {
        ThreadUtil.execute(new ThreadUtil.Task<ProcessTransResult>() {
            @Override
            public ProcessTransResult doInBackground() throws Throwable {
                posLink.PaymentRequest = buildPaymentRequest(amount, remark);
                // Waits half a second between setting the request and calling ProcessTrans, which
                // blocks this worker thread until the terminal answers.
                SystemClock.sleep(500);
                ProcessTransResult processTransResult = posLink.ProcessTrans();
                // Clears the status listener once the transaction returns, so it is not left on
                // the shared posLink for the next call.
                posLink.setReportStatusListener(null);
                return processTransResult;
            }

            @Override
            public void onSuccess(ProcessTransResult processTransResult) {
                AppLog.log("!!! ===", JsonUtil.getGson().toJson(processTransResult));
                PaymentResponse paymentResponse = posLink.PaymentResponse;
                // Approval needs all three: a transport result of OK, a response present and a
                // ResultCode of exactly "000000". Anything else, including a terminal decline,
                // goes to reportResult.
                if (processTransResult.Code == ProcessTransResult.ProcessTransResultCode.OK && paymentResponse != null && TextUtils.equals(paymentResponse.ResultCode, "000000")) {
                    AppLog.log("!!! ===", JsonUtil.getGson().toJson(paymentResponse));
                    AppLogger.getInstance().write(JsonUtil.getGson().toJson(paymentResponse));
                    switch (paymentState) {
                        case 16845:
                        case 16842:
                            // The response is serialized to JSON and passed along, because
                            // handleApprovedResponse parses its input from a JSON string.
                            handleApprovedResponse(JsonUtil.getGson().toJson(paymentResponse));
                            break;

                        // Refund and void approvals mark the stored payment instead of returning
                        // new payment details.
                        case 16843:
                            finishWithSecondPayment(paymentResponse);
                            break;

                        case 16846:
                            finishWithFirstPayment(paymentResponse);
                            break;
                    }
                } else {
                    reportResult(processTransResult, paymentResponse);
                }
            }

            // A cancelled or failed background task ends the activity as cancelled with the
            // message "Fail".
            @Override
            public void onCancelled() {
                finishWithError("Fail");
            }

            @Override
            public void onError(Throwable throwable) {
                finishWithError("Fail");
            }
        });
    }

    /**
     * Marks the first payment in voidData with status 1, saves it through PaymentRepository and
     * finishes with RESULT_OK and result code 0. voidData must hold at least one payment. The
     * terminal response is not read.
     */
    private void finishWithFirstPayment(PaymentResponse paymentResponse) {
        PaymentRepository paymentRepository = PaymentRepository.getInstance();
        SdkThirdPartyPayment payment = voidData.getPayments().get(0);
        payment.setStatus(1);
        paymentRepository.update(payment);

        Intent payResultIntent = new Intent();
        PayEquipmentResult payResultData = new PayEquipmentResult();
        payResultData.setResultCode(0);
        payResultIntent.putExtra("payResultData", payResultData);
        this.activity.setResult(Activity.RESULT_OK, payResultIntent);
        this.activity.finish();
    }

    /**
     * Does the same for the first payment in refundData: sets status 1, saves it and finishes with
     * RESULT_OK. refundData must hold at least one payment.
     */
    private void finishWithSecondPayment(PaymentResponse response) {

        PaymentRepository paymentRepository = PaymentRepository.getInstance();
        SdkThirdPartyPayment payment = refundData.getPayments().get(0);
        payment.setStatus(1);
        paymentRepository.update(payment);

        Intent payResultIntent = new Intent();
        PayEquipmentResult payResultData = new PayEquipmentResult();
        payResultData.setResultCode(0);
        payResultIntent.putExtra("payResultData", payResultData);
        this.activity.setResult(Activity.RESULT_OK, payResultIntent);
        this.activity.finish();
    }

    /**
     * Runs a batch settlement through the same posLink. It reloads the saved settings, sends a
     * BatchRequest and reports success or failure straight to the activity.
     */
    public void runBatchSettlement() {
        ThreadUtil.execute(new ThreadUtil.Task<ProcessTransResult>() {
            @Override
            public ProcessTransResult doInBackground() throws Throwable {

                //set comm setting
                posLink.appDataFolder = activity.getFilesDir().getAbsolutePath();
                CommSetting commSetting = PaymentCache.load(posLink.appDataFolder + "/setting.ini");
                posLink.SetCommSetting(commSetting);

                BatchRequest batchRequest = new BatchRequest();
                // The first entry of BATCH_TYPES sets the batch transaction type.
                batchRequest.TransType = batchRequest.ParseTransType(TransTypeConstants.BATCH_TYPES[0]);
                posLink.BatchRequest = batchRequest;

                SystemClock.sleep(500);
                ProcessTransResult processResult = posLink.ProcessTrans();
                posLink.setReportStatusListener(null);
                return processResult;
            }

            @Override
            public void onSuccess(ProcessTransResult processTransResult) {
                AppLog.log("!!! ===", JsonUtil.getGson().toJson(processTransResult));
                BatchResponse batchResponse = posLink.BatchResponse;
                // Success follows the payment rule: a transport result of OK, a batch response
                // present and a ResultCode of "000000". It returns result code 0 with RESULT_OK.
                if (processTransResult.Code == ProcessTransResult.ProcessTransResultCode.OK && batchResponse != null && TextUtils.equals(batchResponse.ResultCode, "000000")) {
                    AppLog.log("!!! ===", JsonUtil.getGson().toJson(batchResponse));
                    AppLogger.getInstance().write(JsonUtil.getGson().toJson(batchResponse));
                    //需要回调主程序
                    Intent payResultIntent = new Intent();
                    PayEquipmentResult payResultData = new PayEquipmentResult();
                    payResultData.setResultCode(0);
                    payResultIntent.putExtra("payResultData", payResultData);
                    activity.setResult(Activity.RESULT_OK, payResultIntent);
                    activity.finish();
                } else {
                    // Uses the same message precedence as reportResult, built inline: the
                    // transport message, then the terminal's ResultTxt, then an empty string.
                    String resultMessage;
                    if (processTransResult.Code != ProcessTransResult.ProcessTransResultCode.OK) {
                        resultMessage = processTransResult.Msg;
                    } else if (batchResponse != null) {
                        AppLog.log("!!! ===", JsonUtil.getGson().toJson(batchResponse));
                        resultMessage = batchResponse.ResultTxt;
                    } else {
                        resultMessage = "";
                    }
                    Intent payResultIntent = new Intent();
                    PayEquipmentResult payResultData = new PayEquipmentResult();
                    payResultData.setResultCode(-1);
                    payResultData.setMessage(resultMessage);
                    payResultIntent.putExtra("payResultData", payResultData);
                    activity.setResult(Activity.RESULT_CANCELED, payResultIntent);
                    activity.finish();
                }
            }

            @Override
            public void onCancelled() {
                finishWithError("Fail");
            }

            @Override
            public void onError(Throwable throwable) {
                finishWithError("Fail");
            }
        });
    }

    /**
     * Builds the receipt text from the stored ticket and its items in the background, then sends
     * it to the terminal printer on the callback. The activity finishes only when the printer
     * reports success or an error.
     */
    private void printReceipt() {
        ThreadUtil.execute(new ThreadUtil.Task<PrintDataFormatter>() {
            @Override
            public PrintDataFormatter doInBackground() throws Throwable {
                // Tickets whose uid equals the print ticket uid are inserted at the front,
                // followed by tickets whose sellTicketUid points to it. Index 0 is therefore the
                // ticket itself when it exists. At least one match is needed, or get(0) below
                // throws.
                List<Ticket> infoTickets = TicketStore.getInstance().queryTickets("sellTicketUid=?", new String[]{
                        printData.getTicketUid()});
                infoTickets.addAll(0, TicketStore.getInstance().queryTickets("uid=?", new String[]{
                        printData.getTicketUid()}));
                // Items are loaded for every matched ticket and keyed by ticket uid, but only the
                // first ticket's items are printed.
                Map<Long, List<SdkTicketItem>> ticketItems = new HashMap<>(2);
                for (Ticket infoTicket1 : infoTickets) {
                    long ticketUid1 = infoTicket1.getSdkTicket().getUid();
                    List<SdkTicketItem> infoTicketItems1 = TicketItemTable.getInstance().queryItems("ticketUid=?", new String[]{
                            ticketUid1 + ""
                    });
                    ticketItems.put(ticketUid1, infoTicketItems1);
                }
                PrintDataFormatter pf = new PrintDataFormatter();
                pf.addHeader()
                        .addCenterAlign()
                        .addBigFont()
                        .addContent("Menu")
                        .addLineSeparator()
                        .addContent("Name")
                        .addCenterAlign()
                        .addContent("Number")
                        .addRightAlign()
                        .addContent("Price")
                        .addLineSeparator();

                List<SdkTicketItem> infoTicketItems2 = ticketItems.get(infoTickets.get(0).getSdkTicket().getUid());
                BigDecimal totalUnitCount = BigDecimal.ZERO;
                boolean hasWeigth = false;
                // Each item becomes one line with its name, "X" and quantity, and "$" with the
                // amount. A product's attribute-aware display name replaces the item name when the
                // product is present.
                for (SdkTicketItem ticketItem : infoTicketItems2) {
                    String itemTitle2 = "";
                    SdkProduct product = ticketItem.getSdkProduct();
                    String name = ticketItem.getName();
                    if (product != null) {
                        name = SellingManager.buildDisplayNameWithAttr(product);
                    }
                    itemTitle2 = name;
                    // Quantities are summed whether counted or weighed, so items of 2 and 1.5 give
                    // 3.5.
                    totalUnitCount = totalUnitCount.add(ticketItem.getQuantity());
                    String ticketQuantity = NumberUtil2.format(ticketItem.getQuantity(), "0");
                    // Weight formatting applies only when weight display is enabled and the
                    // product is weighed. Otherwise the quantity prints with no decimals.
                    if (ConfigUtil.isWeightDisplayEnabled()) {
                        if (product != null && product.isWeighting()) {
                            hasWeigth = true;
                            ticketQuantity = NumberUtil2.formatWeight(ticketItem.getQuantity());
                        }
                    }

                    String amount = NumberUtil2.formatMoney(ticketItem.getTotalAmount());
                    pf.addSmallFont()
                            .addContent(itemTitle2)
                            .addSmallFont()
                            .addCenterAlign()
                            .addContent("X " + ticketQuantity)
                            .addSmallFont()
                            .addRightAlign()
                            .addContent("$" + amount)
                            .addLineSeparator();
                }

                String unitCount = NumberUtil2.format(totalUnitCount, "0");
                // If any printed item used weight format, the total line shows the summed quantity
                // in weight format. Otherwise it shows it as a whole count.
                String weight = hasWeigth ? NumberUtil2.formatWeight(totalUnitCount) : unitCount;
                SdkTicket sdkTicket = infoTickets.get(0).getSdkTicket();
                String total = NumberUtil2.formatMoney(sdkTicket.getTotalAmount());
                pf.addContent("Total")
                        .addCenterAlign()
                        .addContent(weight)
                        .addRightAlign()
                        .addContent("$" + total)
                        .addLineSeparator()
                        .addLineSeparator();
                pf.addLeftAlign()
                        .addContent("Date")
                        .addRightAlign()
                        .addContent(sdkTicket.getDatetime())
                        .addLineSeparator()
                        .addLeftAlign()
                        .addContent("SN")
                        .addRightAlign()
                        .addContent(printData.getTicketUid())
                        .addLineSeparator();

                // With account suffix "1234" and description "Visa, 1234", the remark reads "Visa"
                // followed by the payment_account text and "****1234".
                String bank = "";
                if (!TextUtils.isEmpty(printData.getAccountSuffix())) {
                    bank = ResourceHelper.getString(R.string.payment_account) + "****" + printData.getAccountSuffix();
                }
                String payType = printData.getPayTypeDesc();
                String temp = ", " + printData.getAccountSuffix();
                payType = payType.replace(temp, "");
                pf.addLeftAlign()
                        .addContent("Remark")
                        .addRightAlign()
                        .addContent(payType + "  " + bank)
                        .addLineSeparator()
                        .addDisclaimer()
                        .addTrailer();
                return pf;
            }

            @Override
            public void onSuccess(PrintDataFormatter pf) {
                POSLinkPrinter printer = POSLinkPrinter.getInstance(activity);
                printer.setGray(4);
                // fall back to a default width for models without a recommended one
                Integer recommendWidth = RecommendWidth.MODEL_MAP_RECOMMEND_WIDTH.get(Build.MODEL);
                printer.setPrintWidth(recommendWidth == null ? 576 : recommendWidth);
                printer.setTypeFace(Typeface.DEFAULT);
                //set comm setting
                posLink.appDataFolder = activity.getFilesDir().getAbsolutePath();
                // The saved connection settings are passed to the printer call below.
                CommSetting commSetting = PaymentCache.load(posLink.appDataFolder + "/setting.ini");
                //print
                printer.print(pf.build(), -1, commSetting, new POSLinkPrinter.PrintListener() {
                    // Only a successful print finishes with RESULT_OK. It also returns
                    // paymentState under "operation".
                    @Override
                    public void onSuccess() {
                        Intent payResultIntent = new Intent();
                        PayEquipmentResult payResultData = new PayEquipmentResult();
                        payResultData.setResultCode(0);
                        payResultIntent.putExtra("payResultData", payResultData);
                        payResultIntent.putExtra("operation", paymentState);
                        activity.setResult(Activity.RESULT_OK, payResultIntent);
                        activity.finish();
                    }

                    @Override
                    public void onError(ProcessResult processResult) {
                        activity.showToast(processResult.getMessage());
                        finishWithError("Fail");
                    }
                });
            }

            // If building the receipt is cancelled or throws, nothing is printed and the activity
            // ends as cancelled.
            @Override
            public void onCancelled() {
                finishWithError("Fail");
            }

            @Override
            public void onError(Throwable throwable) {
                finishWithError("Fail");
            }
        });
    }


}
