/*
 * Keeps the printer layer in step with the rest of the app. loadUsbPrinters builds the shared USB
 * printer list in RamStatic from saved database rows and the printers attached now.
 * initPrinterConfig copies login, server, device and receipt settings into AppGlobals, then
 * installs the objects that PrinterManager calls back through: which job classes each device
 * accepts, access to job, cloud printer and BLE tables, bus events, background work, logging,
 * bitmaps and barcodes. initPrinterConfig shares RamStatic.usbPrinters by reference, so
 * loadUsbPrinters should run first. Apart from the context and Gson, nothing is copied unless a
 * valid login exists.
 */
package app.config;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.AllocationOrderPrinter;
import cn.valririo.www.hardware.printer.oject.AppointmentReceipt;
import cn.valririo.www.hardware.printer.oject.AuxiliaryPrintJob;
import cn.valririo.www.hardware.printer.oject.BatchLabelJob;
import cn.valririo.www.hardware.printer.oject.BookingReceipt;
import cn.valririo.www.hardware.printer.oject.BusinessUtils;
import cn.valririo.www.hardware.printer.oject.CardStringUtil;
import cn.valririo.www.hardware.printer.oject.CashFlowReceipt;
import cn.valririo.www.hardware.printer.oject.CashierSalePrintTask;
import cn.valririo.www.hardware.printer.oject.CategorySalePrintTask;
import cn.valririo.www.hardware.printer.oject.CheckoutReceipt;
import cn.valririo.www.hardware.printer.oject.CouponUseReceipt;
import cn.valririo.www.hardware.printer.oject.CreditSaleReceipt;
import cn.valririo.www.hardware.printer.oject.CustomLabelJob;
import cn.valririo.www.hardware.printer.oject.CustomerOrderReceipt;
import cn.valririo.www.hardware.printer.oject.DailySummaryPrinter;
import cn.valririo.www.hardware.printer.oject.DataConverter;
import cn.valririo.www.hardware.printer.oject.DebtRepaymentReceipt;
import cn.valririo.www.hardware.printer.oject.DeliveryNoteReceipt;
import cn.valririo.www.hardware.printer.oject.DeliveryPrintTask;
import cn.valririo.www.hardware.printer.oject.DepositReceipt;
import cn.valririo.www.hardware.printer.oject.ExchangeTableReceipt;
import cn.valririo.www.hardware.printer.oject.ExpenseReceipt;
import cn.valririo.www.hardware.printer.oject.FlowOutReceipt;
import cn.valririo.www.hardware.printer.oject.FoodLabelJob;
import cn.valririo.www.hardware.printer.oject.FragmentNavigator;
import cn.valririo.www.hardware.printer.oject.GeneralLabelJob;
import cn.valririo.www.hardware.printer.oject.GiftCardReceipt;
import cn.valririo.www.hardware.printer.oject.GroupBuyReceipt;
import cn.valririo.www.hardware.printer.oject.GuiderCommissionReceipt;
import cn.valririo.www.hardware.printer.oject.H5PrintFormatter;
import cn.valririo.www.hardware.printer.oject.HandoverReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.VallaDorReceipt;
import cn.valririo.www.hardware.printer.oject.IdGenerator;
import cn.valririo.www.hardware.printer.oject.InventoryReceipt;
import cn.valririo.www.hardware.printer.oject.KitchenSummaryReceipt;
import cn.valririo.www.hardware.printer.oject.LabelTemplateJob;
import cn.valririo.www.hardware.printer.oject.LossReceipt;
import cn.valririo.www.hardware.printer.oject.MemberInfoReceipt;
import cn.valririo.www.hardware.printer.oject.MemberPointsReceipt;
import cn.valririo.www.hardware.printer.oject.MemberRechargeReceipt;
import cn.valririo.www.hardware.printer.oject.OnlineOrderReceipt;
import cn.valririo.www.hardware.printer.oject.OrderCancelReceipt;
import cn.valririo.www.hardware.printer.oject.OutboundReceiptJob;
import cn.valririo.www.hardware.printer.oject.PackageLabelJob;
import cn.valririo.www.hardware.printer.oject.PassProductReceiptJob;
import cn.valririo.www.hardware.printer.oject.PaymentReceipt;
import cn.valririo.www.hardware.printer.oject.PendingOrderReceipt;
import cn.valririo.www.hardware.printer.oject.PickupReceipt;
import cn.valririo.www.hardware.printer.oject.PinSaleReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.PointsExchangeReceipt;
import cn.valririo.www.hardware.printer.oject.PrepaidCardPrinter;
import cn.valririo.www.hardware.printer.oject.PriceLabelPrinter;
import cn.valririo.www.hardware.printer.oject.PrintDispatchPrinter;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrintJob;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrinter;
import cn.valririo.www.hardware.printer.oject.ProductionOrderReceipt;
import cn.valririo.www.hardware.printer.oject.PromotionCouponPrinter;
import cn.valririo.www.hardware.printer.oject.PurchaseOrderReceipt;
import cn.valririo.www.hardware.printer.oject.ReceivingReceipt;
import cn.valririo.www.hardware.printer.oject.RefundReceipt;
import cn.valririo.www.hardware.printer.oject.RenewCardReceiptJob;
import cn.valririo.www.hardware.printer.oject.RequestReceipt;
import cn.valririo.www.hardware.printer.oject.ReservationReceipt;
import cn.valririo.www.hardware.printer.oject.ReturnReceipt;
import cn.valririo.www.hardware.printer.oject.SaleReceiptJob;
import cn.valririo.www.hardware.printer.oject.ScrapReceipt;
import cn.valririo.www.hardware.printer.oject.SelfOrderReceipt;
import cn.valririo.www.hardware.printer.oject.SeparateProductReceipt;
import cn.valririo.www.hardware.printer.oject.ShelfLabelJob;
import cn.valririo.www.hardware.printer.oject.SmartLabelTemplateJob;
import cn.valririo.www.hardware.printer.oject.SortingPrintJob;
import cn.valririo.www.hardware.printer.oject.StockCheckPrint;
import cn.valririo.www.hardware.printer.oject.TableDisplayReceipt;
import cn.valririo.www.hardware.printer.oject.TicketCopyReceipt;
import cn.valririo.www.hardware.printer.oject.TicketReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.TicketReceiptPrinter2;
import cn.valririo.www.hardware.printer.oject.TransferOrderReceipt;
import cn.valririo.www.hardware.printer.oject.UsbPrinterEvent;
import cn.valririo.www.hardware.printer.oject.VoidOrderReceipt;
import cn.valririo.www.hardware.printer.oject.WeighingLabelJob;
import cn.valririo.www.hardware.printer.oject.WholesaleReceipt;
import cn.valririo.www.hardware.printer.oject.h5.WebTemplateJob;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.OpenDrawerEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.AddressUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.ImagePathUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.util.UsbUtil;
import cn.valririo.www.mo.LocalUserPrinter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.google.zxing.client.android.encode.QuickEANEncoder;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

import app.http.ApiConfig;
import app.common.BackgroundExecutor;

import app.event.EventSender;

import app.image.BitmapCompressor;
import app.image.BitmapEncoder;

import app.kitchen.AppSettings;
import app.kitchen.CartOperations;
import app.kitchen.KitchenConfig;

import app.log.AppLog;

import app.print.report.CategoryReportJob;
import app.print.report.PaymentReportJob;
import app.print.report.SalesReportJob;
import app.print.report.ShiftReportJob;
import app.print.report.StockReportJob;

import app.print.waimai.BusinessPeriodPrintTask;
import app.print.waimai.DeliveryTimeChangeReceipt;
import app.print.waimai.LowIncomeOrderReceipt;
import app.print.waimai.MealPrepReminderReceipt;
import app.print.waimai.OrderRemarkChangeReceipt;
import app.print.waimai.PayResultEvent;
import app.print.waimai.PriceLabelDevice;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import app.print.waimai.PrinterTypeKey;
import app.print.waimai.ProductLabelDevice;
import app.print.waimai.ProductSalePrintTask;
import app.print.waimai.PromotionGroupPrintTask;
import app.print.waimai.ReceiptPrinterDevice;
import app.print.waimai.TakeoutLabelJob;
import app.print.waimai.TakeoutOrderReceipt;

import cn.valririo.www.log.AppLogger;
import app.printer.BarcodeEncoder;
import app.printer.BitmapCodec;
import app.printer.PrinterDeviceCallback;
import app.printer.PrinterEventCallback;
import app.printer.PrinterFileCallback;
import app.printer.PrinterLogCallback;
import app.printer.PrinterManager;

import app.db.BleDeviceExtTable;
import app.db.UserPrinterConfigDao;
import app.db.CloudPrinterDao;
import app.db.CustomerDao;
import app.db.PayMethodDao;
import app.db.PrinterDao;
import app.db.PrinterJobDao;
import app.db.UsbEventDao;

/**
 * Holds only static methods and no state of its own. Everything it writes goes to RamStatic,
 * AppGlobals or the static callback fields of PrinterManager, which the printer code reads later.
 */
public class PrinterSetup {

    /**
     * With a valid login, the list becomes every saved row that is left once rows matching
     * attached devices are deleted, plus each attached printer not equal to any of those rows. For
     * example, saved rows P and Q that match no attached device, plus one attached printer R, give
     * [P, Q, R]. If R equals P, the result is only [P, Q]. Without a login, the list is built once
     * from the attached printers and then left alone.
     */
    public static void loadUsbPrinters() {
        // Holds the printers that the helper reports as attached now. It may be null or empty; the
        // CollectionUtil checks below handle both cases.
        List<SdkUsbInfo> tuList = ManagerApp.usbHelper.getUsbPrinters();
        // The database is read and pruned only for a valid logged-in account. Otherwise the
        // existing in-memory list is kept as it is.
        boolean isLogin = RamStatic.loginAccount != null && RamStatic.loginAccount.isCorrect();
        if (isLogin) {
            // Covers every attached USB device, not only printers, so a saved row matching any of
            // them is removed before the table is read back.
            List<SdkUsbInfo> allUsbs = ManagerApp.usbHelper.getAllUsbInfos();

            for (SdkUsbInfo usbInfo : allUsbs) {
                // Deletion goes by vendor and product. This runs before the query at the next
                // step, so that query cannot return rows for devices that are attached now.
                PrinterDao.getInstance().deleteByVendorAndProduct(usbInfo);
            }

            // The null selection and arguments mean the query applies no filter: every remaining
            // saved row is read.
            List<SdkUsbInfo> currentUsbs = PrinterDao.getInstance().queryList(null, null);

            // A new list object replaces the old one. Anything that still holds the previous
            // reference, such as AppGlobals.usbPrinters from an earlier initPrinterConfig, keeps
            // seeing the old contents.
            RamStatic.usbPrinters = new ArrayList<>();
            RamStatic.usbPrinters.addAll(currentUsbs);

            // connected USB printers that are not saved yet are appended
            if (CollectionUtil.isNotEmpty(tuList)) {
                // Each attached printer starts as new and is cleared on its first equals match
                // against a saved row. The test therefore depends entirely on SdkUsbInfo.equals.
                boolean hasNewPrinter = false;

                if (CollectionUtil.isNotEmpty(currentUsbs)) {
                    // This is a nested scan: every attached printer is compared with every saved
                    // row, and the inner loop stops at the first match.
                    for (SdkUsbInfo usbInfo : tuList) {
                        hasNewPrinter = true;
                        for (SdkUsbInfo currentUsbInfo : currentUsbs) {
                            if (usbInfo.equals(currentUsbInfo)) {
                                hasNewPrinter = false;
                                break;
                            }
                        }
                        if (hasNewPrinter) {
                            RamStatic.usbPrinters.add(usbInfo);
                        }
                    }
                } else {
                    // With no saved rows, every attached printer is taken as is. Duplicates inside
                    // tuList are not filtered out on this path.
                    RamStatic.usbPrinters.addAll(tuList);
                }
            }
        } else {
            // Without a login, the list is created only while it is still null. Later calls keep
            // whatever was built first, even after devices change.
            if (RamStatic.usbPrinters == null) {
                RamStatic.usbPrinters = new ArrayList<>();
                // The helper is queried a second time here. When it reports a non-null list, the
                // printers read at the start of the method are added.
                if (ManagerApp.usbHelper.getUsbPrinters() != null) {
                    RamStatic.usbPrinters.addAll(tuList);
                }
            }
        }
    }

    /**
     * Re-running this refreshes every AppGlobals setting. The callbacks, however, are installed
     * only on the first call made with a valid login, because of the printFormatHelper check
     * further down. The callbacks read AppGlobals when they run, so refreshed values take effect
     * without reinstalling them.
     */
    public static void initPrinterConfig() {
        // These two are set even without a login, so code that only needs the context or Gson can
        // use AppGlobals early.
        AppGlobals.context = ManagerApp.getContext();
        AppGlobals.gson = JsonUtil.getGson();
        if (RamStatic.loginAccount != null && RamStatic.loginAccount.isCorrect()) {
            // The pay method, customer and local printer lists are read from their tables with no
            // filter. The local printer list is what isTargetPrinter scans later.
            AppGlobals.selectedPayMethod = PayMethodDao.getInstance().getPayMethods();
            AppGlobals.payMethodList = PayMethodDao.getInstance().getPayMethodNames();
            AppGlobals.customerList = CustomerDao.getInstance().query(null, null);
            AppGlobals.localPrinters = UserPrinterConfigDao.getInstance().query(null, null);
            AppGlobals.appKey = ManagerApp.appKey;
            AppGlobals.accountToken = RamStatic.accountToken;
            AppGlobals.account = RamStatic.loginAccount.getAccount();
            AppGlobals.password = RamStatic.loginAccount.getPassword();
            AppGlobals.kitchenHost = KitchenConfig.host;
            AppGlobals.kitchenPort = KitchenConfig.port;
            AppGlobals.serverAddress = AppConfig.serverAddress;
            AppGlobals.apiHost = ApiConfig.baseUrl;
            AppGlobals.apiPort = ApiConfig.port;
            // The speed code comes from settings. The existing rule replaces an unset value with a
            // default, and any other stored code is kept as it is.
            int printerSpeedCode = AppSettings.getPrinterSpeedCode();
            // 0 means not set, 8 is used then
            if (printerSpeedCode == 0) {
                AppGlobals.printerSpeedCode = 8;
            } else {
                AppGlobals.printerSpeedCode = printerSpeedCode;
            }
            // The saved speed index selects an entry of the printer_speeds array. An index outside
            // the array throws ArrayIndexOutOfBoundsException.
            String str = ManagerApp.getContext().getResources().getStringArray(R.array.printer_speeds)[AppSettings.getPrinterSpeedIndex()];
            String string = ManagerApp.getContext().getString(R.string.no_speed_limit);
            // An entry equal to the no-limit label becomes Integer.MAX_VALUE. Every other entry
            // must parse as an integer, or parseInt throws NumberFormatException.
            if (string.equals(str)) {
                AppGlobals.printerSpeedLimit = Integer.MAX_VALUE;
            } else {
                AppGlobals.printerSpeedLimit = Integer.parseInt(str);
            }
            // Both baud rate settings are indexes into baudrate_values, not rates themselves.
            // Index 2, for example, reads the third entry and parses it as an int.
            String[] stringArray = ManagerApp.getContext().getResources().getStringArray(R.array.baudrate_values);
            int baudrate = AppSettings.getBaudrate();
            int baudrate2 = AppSettings.getBaudrate2();
            AppGlobals.baudrate = Integer.parseInt(stringArray[baudrate]);
            AppGlobals.baudrate2 = Integer.parseInt(stringArray[baudrate2]);
            // Keeps the USB device list the helper reports at this moment. It is not refreshed
            // until this method runs again.
            AppGlobals.usbDevices = ManagerApp.usbHelper.getUsbDevices();
            // The model string is also captured by the isHtSpecial callback below. That callback
            // therefore uses the model read on the first installing call.
            String deviceModel = ClickUtil.getDeviceModel();
            // True only for one exact flavor together with one of two board models. The flavor
            // uses case-sensitive equals and the models ignore case. onDeviceEvent checks this
            // flag and posts nothing when it is set.
            AppGlobals.sunmiRkDevice = AppConfig.flavor.equals("sunmi") && ("rk3368".equalsIgnoreCase(deviceModel) || "rk3288".equalsIgnoreCase(deviceModel));
            AppGlobals.industryType3 = AppConfig.industryType == 3;
            // Kitchen printing counts as disabled if any one of three conditions holds. First,
            // industryType is anything other than 0 or 4. Second, the print mode is 0 and the
            // enabled flag is off. Third, the kitchen printer use type is 0. For example,
            // industryType 4, mode 1 and use type 2 give false.
            AppGlobals.kitchenPrintDisabled = (AppConfig.industryType != 0 && AppConfig.industryType != 4)
                    || (AppConfig.kitchenPrintMode == 0 && !AppConfig.kitchenPrintEnabled)
                    || AppSettings.getKitchenPrinterUseType() == 0;
            // Requires the ERP mode flag and an exact, case-sensitive flavor match together.
            AppGlobals.landiErp = AppConfig.erpMode && AppConfig.flavor.equals("landiERP");
            AppGlobals.industryType1 = AppConfig.industryType == 1;
            AppGlobals.printerIpInfo = AppSettings.getPrinterIpInfo();
            AppGlobals.printerType = AppSettings.getPrinterType();
            AppGlobals.printerBrand = AppSettings.getPrinterBrand();
            AppGlobals.cloudPrintEnabled = AppConfig.cloudPrintEnabled;
            AppGlobals.labelPrinterIpInfo = AppSettings.getLabelPrinterIpInfo();
            AppGlobals.serialPrinterPort = AppSettings.getSerialPrinterPort();
            AppGlobals.serialLabelPrinterPort = AppSettings.getSerialLabelPrinterPort();
            AppGlobals.priceLabelPrinterIpInfo = AppSettings.getPriceLabelPrinterIpInfo();
            AppGlobals.tableDisplayPrinterUseType = AppSettings.getTableDisplayPrinterUseType();
            AppGlobals.tableDisplayPrinterIpInfo = AppSettings.getTableDisplayPrinterIpInfo3();
            AppGlobals.kitchenPrinterIpInfo = AppSettings.getKitchenPrinterIpInfo();
            AppGlobals.kitchenPrinterIpInfo1 = AppSettings.getKitchenPrinterIpInfo1();
            AppGlobals.kitchenPrinterIpInfo2 = AppSettings.getKitchenPrinterIpInfo2();
            AppGlobals.kitchenPrinterIpInfo3 = AppSettings.getKitchenPrinterIpInfo3();
            // These are snapshots of the modes for indexes 0 to 3. The getPrinterType callback, in
            // contrast, reads the setting live for any index.
            AppGlobals.printerMode0 = AppSettings.getPrinterModeByIndex(0L);
            AppGlobals.printerMode1 = AppSettings.getPrinterModeByIndex(1L);
            AppGlobals.printerMode2 = AppSettings.getPrinterModeByIndex(2L);
            AppGlobals.printerMode3 = AppSettings.getPrinterModeByIndex(3L);
            AppGlobals.kitchenPrinterUseType = AppSettings.getKitchenPrinterUseType();
            AppGlobals.receiptTemplate = AppConfig.receiptTemplate;
            AppGlobals.printLogo = AppConfig.printLogo;
            AppGlobals.printQrCode = AppConfig.printQrCode;
            AppGlobals.printerLogEnabled = AppConfig.printerLogEnabled;
            AppGlobals.printBarcode = AppConfig.printBarcode;
            AppGlobals.printMemberInfo = AppConfig.printMemberInfo;
            AppGlobals.printProductCode = AppConfig.printProductCode;
            AppGlobals.printRemark = AppConfig.printRemark;
            AppGlobals.cashierCode = ConfigUtil.getCashierCode();
            AppGlobals.receiptFontSize = AppConfig.receiptFontSize;
            AppGlobals.kitchenFontSize = AppConfig.kitchenFontSize;
            AppGlobals.labelFontSize = AppConfig.labelFontSize;
            AppGlobals.printDiscount = AppConfig.printDiscount;
            AppGlobals.printOriginalPrice = AppConfig.printOriginalPrice;
            AppGlobals.printCashier = AppConfig.printCashier;
            // Both lists are shared by reference, not copied. Changes made to these list objects
            // are visible through AppGlobals, but a new list that loadUsbPrinters assigns later is
            // not.
            AppGlobals.usbPrinters = RamStatic.usbPrinters;
            AppGlobals.printerConfigs = RamStatic.printerConfigs;
            AppGlobals.printTableNumber = AppConfig.printTableNumber;
            AppGlobals.printCustomerCount = AppConfig.printCustomerCount;
            AppGlobals.printUnit = AppConfig.printUnit;
            AppGlobals.printAttributes = AppConfig.printAttributes;
            // The setting stores a zero-based index, so adding one gives the copy count. Index 0
            // prints 1 copy and index 2 prints 3.
            AppGlobals.receiptCopies = AppConfig.receiptCopyIndex + 1;
            AppGlobals.kitchenCopies = AppConfig.kitchenCopies;
            AppGlobals.labelCopies = AppConfig.labelCopies;
            AppGlobals.tableCopies = AppConfig.tableCopies;
            AppGlobals.printLineSpacing = AppConfig.printLineSpacing;
            AppGlobals.printTopMargin = AppConfig.printTopMargin;
            AppGlobals.printBottomMargin = AppConfig.printBottomMargin;
            AppGlobals.autoCutPaper = AppConfig.autoCutPaper;
            AppGlobals.storeConfig = RamStatic.storeConfig;
            // Only this comparison ignores case; nearby flavor checks such as landiErp use
            // case-sensitive equals.
            AppGlobals.iMachineAp02 = "iMachineAP02".equalsIgnoreCase(AppConfig.flavor);

            // True when the flavor matches any of the six listed names, with case ignored.
            AppGlobals.selfRetail = "selfRetail".equalsIgnoreCase(AppConfig.flavor)
                    || "abcpSelfRetail".equalsIgnoreCase(AppConfig.flavor)
                    || "zspotSelfRetail".equalsIgnoreCase(AppConfig.flavor)
                    || "guoquanSelfRetail".equalsIgnoreCase(AppConfig.flavor)
                    || "elc".equalsIgnoreCase(AppConfig.flavor)
                    || "selfhelpH5".equalsIgnoreCase(AppConfig.flavor);

            // Like most values here, this is copied once per call. The printer code sees a later
            // change only after initPrinterConfig runs again.
            AppGlobals.printPickupNumber = AppConfig.printPickupNumber;
            // Several conditions each make this true. They are a manufacturer match, a flavor on
            // SDK 30 or higher, a model or flavor name, or a flavor prefix. The prefix uses
            // case-sensitive startsWith. The last condition is whatever AppConfig.isIminFlavor
            // decides.
            AppGlobals.iminDevice = Build.MANUFACTURER.equalsIgnoreCase("neostra")
                    || (Build.VERSION.SDK_INT >= 30 && AppConfig.flavor.equalsIgnoreCase("kybiopos"))
                    || deviceModel.equalsIgnoreCase("imin")
                    || AppConfig.flavor.equalsIgnoreCase("imin")
                    || AppConfig.flavor.equalsIgnoreCase("yimin")
                    || AppConfig.flavor.startsWith("valririoYimin")
                    || AppConfig.isIminFlavor();


            // The model check is a case-sensitive substring test, so any model string that
            // contains the token qualifies.
            AppGlobals.ejtoneDevice = deviceModel.contains("F700") || AppConfig.flavor.equalsIgnoreCase("ejtone");
            AppGlobals.testMode = ConfigUtil.isTestMode();
            AppGlobals.printTakeoutInfo = AppConfig.printTakeoutInfo;
            AppGlobals.printDeliveryInfo = AppConfig.printDeliveryInfo;
            AppGlobals.printOrderSource = AppConfig.printOrderSource;
            AppGlobals.printReservationInfo = AppConfig.printReservationInfo;
            AppGlobals.printPaymentInfo = AppConfig.printPaymentInfo;
            // Both label barcode flags are read from settings on every call, so a change made in
            // settings applies at the next initialization.
            AppGlobals.labelBarcodeUseCmd = AppSettings.isLabelPrintBarcodeUseCmd();
            AppGlobals.labelBarcodeUseEan13 = AppSettings.isLabelPrintBarcodeUseEan13();
            // This guard makes the callback setup below a one-time step. Later calls refresh only
            // the fields above, and the existing printFormatHelper and the static PrinterManager
            // callbacks are left in place.
            if (AppGlobals.printFormatHelper != null) {
                return;
            }
            // The printer layer asks this object which job classes each device accepts and how to
            // build receipt title and footer lines. It reads AppGlobals and RamStatic at call time
            // rather than holding copies.
            AppGlobals.printFormatHelper = new PrinterManager() {
                // Only a positive uid can match. The local printer list is scanned for an entry
                // whose user printer has that uid, and null entries or entries without a user
                // printer are skipped. A uid of 0, or an empty list, gives false.
                private boolean isTargetPrinter(long printerUid) {
                    if (printerUid > 0 && !CollectionUtil.isEmpty(AppGlobals.localPrinters)) {
                        Iterator<LocalUserPrinter> it = AppGlobals.localPrinters.iterator();
                        while (it.hasNext()) {
                            LocalUserPrinter next = it.next();
                            if (next != null && next.getUserPrinter() != null) {
                                if (next.getUserPrinter().getUid() == printerUid) {
                                    return true;
                                }
                            }
                        }
                    }
                    return false;
                }

                // Returns the job types a device accepts, as (job class, key) pairs. For receipt
                // devices the use type picks the list: 1 gives table display, 2 gives ticket
                // receipts, 3 gives kitchen dispatch, and 5 gives auxiliary jobs. Use type 0 on a
                // configured local printer gives a short six-class list. Every other case gets the
                // long general list. Label devices get label job classes instead, keyed by uid.
                @Nullable
                @Override
                public List<PrinterTypeKey> getJobTypes(PrinterDevice device, long printerUid, int useType) {
                    // The capacity is only a starting size. The general receipt list grows well
                    // beyond it.
                    ArrayList<PrinterTypeKey> arrayList = new ArrayList<>(16);
                    if (device instanceof ReceiptPrinterDevice) {
                        // Only kitchen use (type 3) keys the jobs by the printer's own id; every
                        // other use type keys them with 0. In the fallback list below, useType is never
                        // 3, so jobKey is always 0 there.
                        long jobKey = useType == 3 ? printerUid : 0;
                        // A configured local printer with use type 0 returns here with its six
                        // classes. It never reaches the general list, so it takes no report or
                        // stock jobs.
                        if (useType == 0 && isTargetPrinter(printerUid)) {
                            arrayList.add(new PrinterTypeKey(TicketReceiptPrinter2.class, jobKey));
                            arrayList.add(new PrinterTypeKey(TicketReceiptPrinter.class, jobKey));
                            arrayList.add(new PrinterTypeKey(CustomerOrderReceipt.class, jobKey));
                            arrayList.add(new PrinterTypeKey(TableDisplayReceipt.class, jobKey));
                            arrayList.add(new PrinterTypeKey(SelfOrderReceipt.class, jobKey));
                            arrayList.add(new PrinterTypeKey(OrderCancelReceipt.class, jobKey));
                            return arrayList;
                        }
                        // This nested chain works as a switch on useType. Values 1, 2, 3 and 5
                        // each get their own short list, and everything else, such as 0 on an
                        // unconfigured printer or 4, falls to the general list.
                        if (useType != 1) {
                            if (useType != 2) {
                                if (useType != 3) {
                                    if (useType != 5) {
                                        arrayList.add(new PrinterTypeKey(SaleReceiptJob.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(HandoverReceiptPrinter.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(StockCheckPrint.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(CashFlowReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(RequestReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(PendingOrderReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(TicketReceiptPrinter2.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(ReturnReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(PaymentReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(PurchaseOrderReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(PassProductReceiptJob.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(DepositReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(RefundReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(CheckoutReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(PickupReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(PromotionCouponPrinter.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(TicketCopyReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(ExpenseReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(H5PrintFormatter.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(WebTemplateJob.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(PinSaleReceiptPrinter.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(BookingReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(GroupBuyReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(ProductionOrderReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(PrepaidCardPrinter.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(ReceivingReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(CustomerOrderReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(CardStringUtil.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(OnlineOrderReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(AppointmentReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(MemberRechargeReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(CreditSaleReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(DeliveryNoteReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(InventoryReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(ReservationReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(AllocationOrderPrinter.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(SortingPrintJob.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(ScrapReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(FragmentNavigator.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(OutboundReceiptJob.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(TransferOrderReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(VallaDorReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(VoidOrderReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(SelfOrderReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(WholesaleReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(SeparateProductReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(RenewCardReceiptJob.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(LossReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(DebtRepaymentReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(ShiftReportJob.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(SalesReportJob.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(StockReportJob.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(PaymentReportJob.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(CategoryReportJob.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(PayResultEvent.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(FlowOutReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(TakeoutOrderReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(MemberPointsReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(MemberInfoReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(PointsExchangeReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(CouponUseReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(GuiderCommissionReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(GiftCardReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(OrderCancelReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(LowIncomeOrderReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(MealPrepReminderReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(DeliveryTimeChangeReceipt.class, jobKey));
                                        arrayList.add(new PrinterTypeKey(OrderRemarkChangeReceipt.class, jobKey));
                                        // The report tasks from here on use a literal 0 key. On
                                        // this path that equals jobKey.
                                        PrinterTypeKey printerTypeKey = new PrinterTypeKey(BusinessPeriodPrintTask.class, 0);
                                        arrayList.add(printerTypeKey);
                                        arrayList.add(new PrinterTypeKey(ProductSalePrintTask.class, 0));
                                        arrayList.add(new PrinterTypeKey(PromotionGroupPrintTask.class, 0));
                                        arrayList.add(new PrinterTypeKey(CategorySalePrintTask.class, 0));
                                        arrayList.add(new PrinterTypeKey(IdGenerator.class, 0));
                                        arrayList.add(new PrinterTypeKey(DailySummaryPrinter.class, 0));
                                        arrayList.add(new PrinterTypeKey(CashierSalePrintTask.class, 0));
                                        // The table display receipt joins the general list only
                                        // while the table display printer use type setting is 0.
                                        if (AppGlobals.tableDisplayPrinterUseType == 0) {
                                            arrayList.add(new PrinterTypeKey(TableDisplayReceipt.class, jobKey));
                                        }
                                        // While the kitchen use type setting is 0, kitchen
                                        // dispatch and table exchange jobs also go to this
                                        // printer. They are keyed by the fixed value 10000, not by
                                        // jobKey.
                                        if (AppGlobals.kitchenPrinterUseType == 0) {
                                            arrayList.add(new PrinterTypeKey(PrintDispatchPrinter.class, 10000));
                                            arrayList.add(new PrinterTypeKey(ExchangeTableReceipt.class, 10000));
                                        }
                                    } else {
                                        // Use type 5 accepts only the auxiliary job, keyed by
                                        // jobKey, which is 0 here.
                                        arrayList.add(new PrinterTypeKey(AuxiliaryPrintJob.class, jobKey));
                                    }
                                } else {
                                    // Kitchen printers accept dispatch and table exchange jobs
                                    // keyed by their own uid. Each kitchen printer therefore only
                                    // matches jobs queued under its key.
                                    arrayList.add(new PrinterTypeKey(PrintDispatchPrinter.class, jobKey));
                                    arrayList.add(new PrinterTypeKey(ExchangeTableReceipt.class, jobKey));
                                }
                            } else {
                                // Use type 2 accepts only the ticket receipt job.
                                arrayList.add(new PrinterTypeKey(TicketReceiptPrinter.class, jobKey));
                            }
                        } else {
                            // Use type 1 accepts only the table display receipt.
                            arrayList.add(new PrinterTypeKey(TableDisplayReceipt.class, jobKey));
                        }
                    } else {
                        // For label devices, kitchen use type 3 turns the key to 0, and every
                        // other use type keeps the printer's own uid. This is the reverse of the
                        // receipt branch, where only use type 3 keeps the uid.
                        if (useType == 3) {
                            printerUid = 0;
                        }
                        // Price label devices accept only price labels, and product label devices
                        // accept only product label jobs. Any other label device gets the full
                        // label list below.
                        if (device instanceof PriceLabelDevice) {
                            arrayList.add(new PrinterTypeKey(PriceLabelPrinter.class, printerUid));
                        } else if (device instanceof ProductLabelDevice) {
                            arrayList.add(new PrinterTypeKey(ProductLabelPrintJob.class, printerUid));
                        } else {
                            arrayList.add(new PrinterTypeKey(LabelTemplateJob.class, printerUid));
                            arrayList.add(new PrinterTypeKey(FoodLabelJob.class, printerUid));
                            arrayList.add(new PrinterTypeKey(GeneralLabelJob.class, printerUid));
                            arrayList.add(new PrinterTypeKey(ProductLabelPrintJob.class, printerUid));
                            arrayList.add(new PrinterTypeKey(PackageLabelJob.class, printerUid));
                            arrayList.add(new PrinterTypeKey(ProductLabelPrinter.class, printerUid));
                            arrayList.add(new PrinterTypeKey(SmartLabelTemplateJob.class, printerUid));
                            arrayList.add(new PrinterTypeKey(PriceLabelPrinter.class, printerUid));
                            arrayList.add(new PrinterTypeKey(WeighingLabelJob.class, printerUid));
                            arrayList.add(new PrinterTypeKey(DeliveryPrintTask.class, printerUid));
                            arrayList.add(new PrinterTypeKey(TakeoutLabelJob.class, printerUid));
                            arrayList.add(new PrinterTypeKey(BusinessUtils.class, printerUid));
                            arrayList.add(new PrinterTypeKey(BatchLabelJob.class, printerUid));
                            arrayList.add(new PrinterTypeKey(ShelfLabelJob.class, printerUid));
                            arrayList.add(new PrinterTypeKey(CustomLabelJob.class, printerUid));
                            arrayList.add(new PrinterTypeKey(DataConverter.class, printerUid));
                            arrayList.add(new PrinterTypeKey(CustomLabelJob.class, printerUid));
                        }
                    }
                    // The list returned is never null: a device outside every branch still gets
                    // the label list.
                    return arrayList;
                }

                // Works like getJobTypes but takes numeric device and use types. Device type 0 is
                // the receipt path, types 1 and 2 are label paths, and any other type gives an
                // empty list. Example: device 0, use type 3, i3 0 and uid 42 give three kitchen
                // classes keyed 42. Device 2, use type 4 and uid 7 give one price label key of 7.
                @Nullable
                @Override
                public List<PrinterTypeKey> getJobTypesForOrder(int deviceType, int i3, int useType, long printerUid) {
                    ArrayList<PrinterTypeKey> arrayList = new ArrayList<>(4);
                    if (deviceType == 0) {
                        // On receipt devices only kitchen use keeps the uid, and every other use
                        // type is keyed 0.
                        if (useType != 3) {
                            printerUid = 0;
                        }
                        if (useType != 1) {
                            if (useType != 2) {
                                if (useType != 3) {
                                    // Use types 0 and 4 fall through every test here and add
                                    // nothing, so the receipt device gets an empty list for them.
                                    if (useType == 5) {
                                        arrayList.add(new PrinterTypeKey(AuxiliaryPrintJob.class, printerUid));
                                    }
                                } else if (i3 != 1) {
                                    // With kitchen use and i3 not equal to 1, three kitchen
                                    // classes are added. When i3 is 1, only KitchenOrder is added.
                                    arrayList.add(new PrinterTypeKey(PrintDispatchPrinter.class, printerUid));
                                    arrayList.add(new PrinterTypeKey(ExchangeTableReceipt.class, printerUid));
                                    arrayList.add(new PrinterTypeKey(KitchenSummaryReceipt.class, printerUid));
                                } else {
                                    arrayList.add(new PrinterTypeKey(KitchenOrder.class, printerUid));
                                }
                            } else {
                                arrayList.add(new PrinterTypeKey(TicketReceiptPrinter.class, printerUid));
                            }
                        } else {
                            arrayList.add(new PrinterTypeKey(TableDisplayReceipt.class, printerUid));
                        }
                    } else if (deviceType == 1 || deviceType == 2) {
                        // On label devices only use type 4 selects price labels. Every other use
                        // type gets general labels, and the uid is kept as passed in.
                        if (useType != 4) {
                            arrayList.add(new PrinterTypeKey(GeneralLabelJob.class, printerUid));
                        } else {
                            arrayList.add(new PrinterTypeKey(PriceLabelPrinter.class, printerUid));
                        }
                    }
                    return arrayList;
                }

                // Builds the receipt footer. First comes the store address, added only when asked
                // for and not empty. Then comes the phone number, then a separator if either was
                // added, then the custom receipt message or a centered welcome text. For example,
                // with no store user and no message, only the welcome lines are returned.
                @Override
                public ArrayList<String> buildFooterLines(PrintUtil printUtil, boolean withAddress) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    if (RamStatic.sdkUser != null) {
                        if (withAddress) {
                            // The address is formatted first. An empty or null result suppresses
                            // the address line instead of printing a bare label.
                            String format = AddressUtil.format(RamStatic.sdkUser.getAddress());
                            if (format != null && !format.equals("")) {
                                // Each label uses a full-width colon. splitLines wraps the text to
                                // the print width, so one address can take several lines.
                                arrayList.addAll(printUtil.splitLines(ManagerApp.getContext().getString(R.string.address) + "：" + format));
                            }
                        }
                        String tel = RamStatic.sdkUser.getTel();
                        if (tel != null && !tel.equals("")) {
                            arrayList.addAll(printUtil.splitLines(ManagerApp.getContext().getString(R.string.tel) + "：" + tel));
                        }
                    }
                    // The separator appears only when an address or phone line came before it, so
                    // an empty header never leaves a stray rule.
                    if (arrayList.size() > 0) {
                        arrayList.add(printUtil.getLine());
                    }
                    String string = ManagerApp.getContext().getString(R.string.welcome);
                    // A missing user option is treated the same as an empty message, so the
                    // welcome text is used.
                    String ticketReceiptMessage = RamStatic.userOption == null ? "" : RamStatic.userOption.getTicketReceiptMessage();
                    if (ticketReceiptMessage == null || ticketReceiptMessage.equals("")) {
                        // The default welcome text is centered, while a custom message is only
                        // wrapped. Its own spacing is kept rather than re-centered.
                        arrayList.addAll(printUtil.centerLines(string));
                    } else {
                        arrayList.addAll(printUtil.splitLines(ticketReceiptMessage));
                    }
                    return arrayList;
                }

                // The title is the store company name, centered. Without a store user, an empty
                // string is centered instead.
                @Override
                public ArrayList<String> buildTitleLines(PrintUtil printUtil) {
                    return RamStatic.sdkUser != null ? printUtil.centerLines(RamStatic.sdkUser.getCompany()) : printUtil.centerLines("");
                }

                // Reads the mode from settings on every call for any index. Unlike the four
                // AppGlobals snapshots, this sees changes at once.
                @Override
                public int getPrinterType(long index) {
                    return AppSettings.getPrinterModeByIndex(index);
                }

                @Override
                public String formatText(String text) {
                    return PosUtilKt.formatPrintText(text);
                }

                @Override
                public void deleteBleDevice(BleDeviceExt bleDeviceExt) {
                    BleDeviceExtTable.INSTANCE.deleteDevice(bleDeviceExt);
                }

                // Filters BLE devices by target uid and version flag. The boolean is stored as the
                // text 1 or 0, and the uid is bound as a string.
                @Override
                public ArrayList<BleDeviceExt> getBleDevices(long targetUid, boolean isVersion3) {
                    return BleDeviceExtTable.INSTANCE.queryDevices("targetUid=? AND isVersion3=?", new String[]{targetUid + "", isVersion3 ? "1" : "0"});
                }
            };

            // Gives the printer layer its persistence and device lookups: the job queue, cloud
            // printer rows, USB paths, USB event logging and fixed serial ports.
            PrinterManager.deviceCallback = new PrinterDeviceCallback() {
                @Override
                public List<String> getPrinterPorts() {
                    // Ports listed here are tried as serial printer ports. The list is empty
                    // except on one brand and model pair.
                    ArrayList<String> ports = new ArrayList<>(4);
                    // The brand must match exactly and the model must contain the token. The null
                    // check keeps contains from throwing when the model is unknown.
                    if ("SUNMI".equals(Build.BRAND) && Build.MODEL != null && Build.MODEL.contains("D3")) {
                        ports.add("/dev/ttyHS1");
                    }
                    return ports;
                }

                @Override
                public void close() {
                    // Closing clears the job table through PrinterJobDao. Nothing else is released
                    // here.
                    PrinterJobDao.getInstance().clear();
                }

                // Cancelling a job deletes its row, while retrying writes the job object back with
                // update.
                @Override
                public void cancelJob(SdkPrinterJob sdkPrinterJob) {
                    PrinterJobDao.getInstance().delete(sdkPrinterJob);
                }

                @Override
                public void updateCloudPrinter(SdkCloudPrinter cloudPrinter) {
                    CloudPrinterDao.getInstance().update(cloudPrinter);
                }

                @Override
                public String getUsbPath(UsbDevice usbDevice) {
                    return UsbUtil.getUsbPath(usbDevice);
                }

                // Each USB printer event is saved through its DAO, which keeps a history of device
                // events alongside the job table.
                @Override
                public void saveDeviceEvent(UsbPrinterEvent event) {
                    UsbEventDao.getInstance().save(event);
                }

                @Override
                public void retryJob(SdkPrinterJob sdkPrinterJob) {
                    PrinterJobDao.getInstance().update(sdkPrinterJob);
                }

                @Override
                public ArrayList<SdkCloudPrinter> queryCloudPrinters(String selection, String[] selectionArgs) {
                    return CloudPrinterDao.getInstance().query(selection, selectionArgs);
                }

                @Override
                public List<SdkPrinterJob> queryJobs(String selection, String[] selectionArgs) {
                    return PrinterJobDao.getInstance().query(selection, selectionArgs);
                }
            };

            // Turns printer-layer notifications into app events. Most of them go onto the shared
            // bus, and broadcasts go through the app context.
            PrinterManager.settingCallback = new PrinterEventCallback() {
                @Override
                public void onSettingChanged(int type, long uid, int value) {
                    // The numeric setting change is wrapped in a SettingEvent so bus subscribers
                    // receive type, uid and value together.
                    SettingEvent event = new SettingEvent();
                    event.setType(type);
                    event.setUid(uid);
                    event.setValueInt(value);
                    BusProvider.getInstance().post(event);
                }

                @Override
                public void post(Object data) {
                    BusProvider.getInstance().post(data);
                }

                @Override
                public void sendIntent(Intent intent) {
                    ManagerApp.getContext().sendBroadcast(intent);
                }

                // Work handed over by the printer layer runs on the shared background executor,
                // not on the caller's thread.
                @Override
                public void runAsync(Runnable runnable) {
                    BackgroundExecutor.getInstance().execute(runnable);
                }

                // Gives the size used for display output. Two flavors get 700 by 400, and every
                // other flavor gets 300 by 300.
                @Override
                public Point getDisplaySize() {
                    int x;
                    int y;
                    if ("elc".equalsIgnoreCase(AppConfig.flavor) || "selfhelpH5".equalsIgnoreCase(AppConfig.flavor)) {
                        x = 700;
                        y = 400;
                    } else {
                        x = 300;
                        y = 300;
                    }
                    return new Point(x, y);
                }

                @Override
                public void onOpenDrawer() {
                    AppLogger.getInstance().debug("PrinterConfigManager openDrawerEvent()");
                    BusProvider.getInstance().post(new OpenDrawerEvent());
                }

                // Sends an init event of type 0. It is posted through the app context's handler,
                // so bus subscribers get it on that handler's thread rather than on the printer
                // thread.
                @Override
                public void onInit() {
                    InitEvent event = new InitEvent();
                    event.setType(0);
                    ManagerApp.getContext().getHandler().post(() -> postInitEvent(event));
                }

                private static void postInitEvent(InitEvent event) {
                    BusProvider.getInstance().post(event);
                }

                // On the device group flagged by sunmiRkDevice, this returns false and posts
                // nothing. Otherwise the event is recorded in RamStatic, posted on the bus, and
                // true is returned. The device field is always 0 here. Name, index and display
                // name come from the printer device.
                @Override
                public boolean onDeviceEvent(PrinterDevice device, int type, String msg) {
                    if (AppGlobals.sunmiRkDevice) {
                        return false;
                    }
                    DeviceEvent deviceEvent = new DeviceEvent();
                    deviceEvent.setDevice(0);
                    deviceEvent.setDeviceName(device.getDeviceName());
                    deviceEvent.setType(type);
                    deviceEvent.setIndex(device.getIndex());
                    deviceEvent.setMsg(msg);
                    deviceEvent.setShowName(device.getShowName());
                    // The event is recorded before it is posted, so the stored history already
                    // holds it when subscribers run.
                    RamStatic.recordDeviceEvent(deviceEvent);
                    post(deviceEvent);
                    return true;
                }

                // Posts a type 1 toast event. data1 carries the value and data2 carries the toast
                // id, the reverse of the parameter order, so subscribers must read the two fields
                // that way.
                @Override
                public void onToast(int toastId, int value) {
                    ToastEvent event = new ToastEvent(1);
                    event.setData1(String.valueOf(value));
                    event.setData2(String.valueOf(toastId));
                    BusProvider.getInstance().post(event);
                }

                @Override
                public void showToast(String message) {
                    BusProvider.getInstance().post(new ToastEvent(message));
                }

                // True for one device model, with case ignored, or for one exact flavor. The model
                // was read in initPrinterConfig when this callback was created.
                @Override
                public boolean isHtSpecial() {
                    return deviceModel.equalsIgnoreCase("HT326")
                            || AppConfig.flavor.equals("HcdPosCashBox");
                }
            };

            // Checks a kitchen host target with KitchenConfig.isValid. Bitmaps are saved through
            // ImagePathUtils, and IOException passes back to the caller.
            PrinterManager.fileCallback = new PrinterFileCallback() {
                @Override
                public boolean checkHost(String target) {
                    return KitchenConfig.isValid(target);
                }

                @Override
                public void saveBitmap(Bitmap bitmap, String name) throws IOException {
                    ImagePathUtils.saveBitmap(bitmap, name);
                }
            };

            // Bitmap work for printing: compressing, encoding to printer bytes with an id and
            // path, and decoding a file at a given size. Each step is delegated to the image
            // helpers.
            PrinterManager.bitmapCallback = new BitmapCodec() {
                @NonNull
                @Override
                public Bitmap compressBitmap(Bitmap bitmap) {
                    return BitmapCompressor.compress(bitmap);
                }

                @NonNull
                @Override
                public byte[] encodeToBytes(Bitmap bitmap, int id, String path) {
                    return new BitmapEncoder().encode(bitmap, id, path);
                }

                @Override
                public Bitmap loadBitmap(String path, int width, int height) {
                    return ImagePathUtils.decodeBitmap(path, width, height);
                }
            };

            // Each log call checks printerLogEnabled when it runs. When the flag is on, errors and
            // debug output go to AppLogger. When it is off, they go to AppLog. Changing the flag
            // and re-running initPrinterConfig switches the target without reinstalling.
            PrinterManager.logCallback = new PrinterLogCallback() {
                @Override
                public void logError(Object... content) {
                    if (AppGlobals.printerLogEnabled) {
                        AppLogger.getInstance().error(content);
                    } else {
                        AppLog.log(content);
                    }
                }

                @Override
                public void logDebug(Object... content) {
                    if (AppGlobals.printerLogEnabled) {
                        AppLogger.getInstance().debug(content);
                    } else {
                        AppLog.log(content);
                    }
                }

                // Always writes to AppLog, whatever the printer log flag says.
                @Override
                public void logAlways(Object... content) {
                    AppLog.log(content);
                }

                // Sends printer-side cart changes to CartOperations. refreshCart passes the
                // current user id from ClickUtil.
                @Override
                public void addRemark(String remark) {
                    CartOperations.addItem(remark);
                }

                @Override
                public void refreshCart() {
                    CartOperations.refreshCart(ClickUtil.getUserId());
                }

                // Both ticket notifications go through EventSender with fixed numeric event ids
                // and no payload object. The status call also carries the type as its value.
                @Override
                public void postTicketRefresh() {
                    EventSender.getInstance().sendEvent(11000013L, null);
                }

                @Override
                public void postTicketStatus(int type) {
                    EventSender.getInstance().sendValueEvent(11000014L, type, null);
                }
            };

            // Draws barcodes and QR codes for receipts and labels, using the ZXing-based encoders.
            PrinterManager.barcodeCallback = new BarcodeEncoder() {
                @Override
                public Bitmap createQrCode(String src, int dimen) {
                    try {
                        // The QR code is built with the lowest error-correction level, L, and the
                        // given dimension. A WriterException is printed and the method returns
                        // null, so callers must handle a missing bitmap.
                        QRCodeEncoder e = new QRCodeEncoder(
                                src, dimen, BarcodeFormat.QR_CODE,
                                ErrorCorrectionLevel.L, 0
                        );
                        return e.encodeAsBitmap();
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                // The EAN helpers all delegate to QuickEANEncoder. isEanValid lets a caller check
                // the content before asking for a bitmap.
                @Override
                public Bitmap createEan13(String contents) {
                    return QuickEANEncoder.encodeEan13(contents);
                }

                @Override
                public Bitmap createEan(String contents, int width, int height, boolean b) {
                    return QuickEANEncoder.encode(contents, width, height, b);
                }

                @Override
                public Bitmap createEanWithText(
                        String content, int width, int height, boolean b, TextPaint paint
                ) {
                    return QuickEANEncoder.encodeWithText(content, width, height, b, paint);
                }

                // Both default QR sizes come from QuickQRcodeEncoder, and createQrCodeSimple draws
                // with it instead of the full QRCodeEncoder.
                @Override
                public int getQrWidth() {
                    return QuickQRcodeEncoder.getDefaultWidth();
                }

                @Override
                public int getQrHeight() {
                    return QuickQRcodeEncoder.getDefaultHeight();
                }

                @Override
                public Bitmap createQrCodeSimple(String contents, int dimen) {
                    return QuickQRcodeEncoder.encode(contents, dimen);
                }

                @Override
                public boolean isEanValid(String src) {
                    return QuickEANEncoder.isValid(src);
                }
            };
        }
    }
}
