package common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.cloud.CloudApi;
import app.config.RamStatic;
import app.config2.CustomerApi;
import app.http.ApiConfig;
import app.kitchen.Prefs;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerEditActivity;
import cn.valririo.www.valririo_pos_android_new.activity.customer.PopCustomerSearchFragment;
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.product.flowsync.FlowSyncListActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/** Opens the cashier home's pages, with the request codes whose results the home reads. */
public class Navigator {
    /** The pages that the keyboard's functions 14-16 open. */
    public static final ExtraPages extras = new ExtraPages();

    /**
     * The store's extra back-office pages, set on the device: the "extraPages" setting holds
     * "title|path" entries split by ";", the first for function 14 and so on (none by default).
     */
    public static class ExtraPages {
        /** The index-th extra page, signed in as openCloudPage does; a toast when none is set. */
        public void openPage(BaseActivity activity, int index) {
            String[] pages = Prefs.getOr("extraPages", "").split(";");
            String[] page = index < pages.length ? pages[index].split("\\|") : new String[0];
            if (page.length == 2) {
                openCloudPage(activity, page[0].trim(), page[1].trim());
            } else {
                activity.showToast(R.string.extra_page_unset);
            }
        }
    }

    /**
     * The member's detail page (CustomerEditActivity), where the cashier may change the member;
     * page is the part of it the caller opens (0, every caller's, the member's own data). With
     * forResult the page is started under 12345, the request whose result the cashier home takes
     * to load the sale's member again (MainActivity.onActivityResult), so a change shows on the sale.
     */
    public static void showCustomerDetail(BaseActivity activity, SdkCustomer customer, int page, boolean forResult) {
        Intent intent = new Intent(activity, CustomerEditActivity.class);
        intent.putExtra("sdkCustomer", customer);
        if (forResult) {
            activity.startActivityForResult(intent, 12345);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Finds a member (PopCustomerSearchFragment) and hands the one picked to listener; mode is
     * what the caller searches for (5 the member page, 1 a pass product), written to the log.
     */
    public static void searchCustomer(BaseActivity activity, int mode, PopCustomerSearchFragment.OnCustomerPickedListener listener) {
        AppLogger.getInstance().log("Navigator.searchCustomer mode=", mode);
        activity.addFragment(PopCustomerSearchFragment.newInstance(listener));
    }

    /**
     * Finds a member for the current sale: the one picked becomes the sale's customer, with the
     * member's discount (CustomerEvent type 0 tells the screens); where the store loads members'
     * attached info, the screen the search opened over asks for the member's (pass products,
     * cards, coupons) and puts it on the sale, as it does for a member's uid input.
     */
    public static void openCustomerSearch(BaseActivity activity) {
        openCustomerSearch(activity, 0);
    }

    public static void openCustomerSearch(BaseActivity activity, int mode) {
        BaseFragment screen = activity.currentFragment;
        searchCustomer(activity, mode, customer -> {
            RamStatic.currentSale.sellingData.sdkCustomer = customer;
            RamStatic.currentSale.applyCurrentCustomerDiscount();
            CustomerEvent event = new CustomerEvent();
            event.setType(0);
            BusProvider.getInstance().post(event);
            if (AppConfig.loadCustomerAttachedInfo && screen != null) {
                screen.onTagChanged(screen.getTagPrefix() + "customerAttachedInfo");
                CustomerApi.loadCustomerInfo(screen.getTagPrefix(), customer.getUid(), true);
            }
        });
    }

    /**
     * A web order whose customer asks for a refund, located in the takeout order list; the list
     * alone when the order is not stored on this till.
     */
    public static void showRefundOrder(BaseActivity activity, ProductOrderAndItems order) {
        activity.addFragment(order == null ? TakeOutOrderFragment.newInstance() : TakeOutOrderFragment.newInstance(order.getOrderNo()));
    }

    /** The history orders for the cashier who authorised it (request code 6012). */
    public static void openHistoryOrders(BaseActivity activity, SdkCashier cashier) {
        Intent intent = new Intent(activity, HistoryOrderActivityNew.class);
        intent.putExtra("cashier", cashier);
        activity.startActivityForResult(intent, 6012);
    }

    /**
     * The sale's customer page in auth-code mode: the member on the sale, whose detail (cards,
     * coupons, balance) the cashier goes through; a search first when the sale has none.
     */
    public static void openCustomerPage(BaseActivity activity, String tag) {
        AppLogger.getInstance().log(tag, "Navigator.openCustomerPage");
        SdkCustomer customer = RamStatic.currentSale.sellingData.sdkCustomer;
        if (customer != null) {
            showCustomerDetail(activity, customer, 0, true);
        } else {
            openCustomerSearch(activity);
        }
    }

    /** The stock flows that other stores sent to this one, waiting to be taken in (TYPE 0). */
    public static void openSync(BaseActivity activity) {
        Intent intent = new Intent(activity, FlowSyncListActivity.class);
        intent.putExtra("TYPE", 0);
        intent.putExtra("KEY_FROM_FLOW_IN_HISTORY", false);
        activity.startActivity(intent);
    }

    /**
     * The back office's outbound page: a return to the supplier (outboundType 0) or another
     * outbound (1), priced by priceType (a PriceType ordinal).
     */
    public static void openOutbound(Context context, SdkSupplier supplier, int priceType, int outboundType) {
        String path = outboundType == 0 ? "/ClientFrame/CssStockFlow/StockFlowReturnMode" : "/ClientFrame/CssStockFlow/StockFlowOutMode";
        String query = "?priceType=" + priceType + (supplier == null ? "" : "&supplierUid=" + supplier.getUid());
        // The page's own parameters are encoded with its path, so that they stay the page's and not the sign-in's.
        openCloudPage((BaseActivity) context, context.getString(R.string.menu_outbound), Uri.encode(path + query));
    }

    /** The reservations (tables booked ahead) of the store, in the back office. */
    public static void openReservation(BaseActivity activity) {
        openCloudPage(activity, activity.getString(R.string.menu_reservation), "/ClientFrame/Reservation/ReservationList");
    }

    /** The members' bookings of services. */
    public static void openMemberBooking(BaseActivity activity) {
        openCloudPage(activity, activity.getString(R.string.menu_member_booking), "/ClientFrame/Customer/CustomerBooking");
    }

    /** The members' relations (family and referrers). */
    public static void openRelation(BaseActivity activity) {
        openCloudPage(activity, activity.getString(R.string.menu_member_relation), "/ClientFrame/Customer/CustomerRelation");
    }

    /** The store's member management. */
    public static void openMemberManage(BaseActivity activity) {
        openCloudPage(activity, activity.getString(R.string.menu_member_manage), "/ClientFrame/Customer/CustomerManage");
    }

    /** The gift cards sold and their balances. */
    public static void openGiftCard(BaseActivity activity) {
        openCloudPage(activity, activity.getString(R.string.menu_gift_card), "/ClientFrame/GiftCard/GiftCardManage");
    }

    /** The bargain-buy (price cut) campaigns. */
    public static void openBargainBuy(BaseActivity activity) {
        openCloudPage(activity, activity.getString(R.string.menu_bargain_buy), "/ClientFrame/Marketing/BargainBuy");
    }

    /** Group-buy vouchers checked and written off. */
    public static void openGroupBuyVerify(BaseActivity activity) {
        openCloudPage(activity, activity.getString(R.string.menu_group_buy_verify), "/ClientFrame/GroupBuy/VoucherVerify");
    }

    /** The store's self-service (self-order) management. */
    public static void openSelfManage(BaseActivity activity) {
        openCloudPage(activity, activity.getString(R.string.menu_self_manage), "/ClientFrame/SelfService/SelfServiceManage");
    }

    /**
     * A page of the back office: a one-time token is asked for, and the page opens over the
     * screen signed in with it; a failed request leaves a toast.
     */
    public static void openCloudPage(BaseActivity activity, String title, String path) {
        activity.showLoading();
        CloudApi.newRequest(ApiConfig.buildUrl(ApiConfig.baseUrl, "oauth-token")).setSuccessListener(response -> {
            activity.hideLoading();
            if (response.isSuccess()) {
                activity.addFragment(CommWebFragment.newInstance(CloudApi.buildOauthUrl(response.getResult(), path), title));
            } else {
                activity.showToast(R.string.fail_loaded);
            }
        }).setErrorListener(error -> {
            activity.hideLoading();
            activity.showToast(R.string.fail_loaded);
        });
    }
}
