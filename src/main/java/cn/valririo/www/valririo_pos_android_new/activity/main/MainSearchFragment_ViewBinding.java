/*
 * Connects a MainSearchFragment to the views of its inflated layout. The constructor looks up
 * every view field by id under source and casts each one to the field's declared class. It then
 * sets one shared debouncing listener on 22 of those views, which forwards each tap to the
 * fragment's onClick. unbind reverses this: it nulls this.target, nulls the same fields, removes
 * the 22 listeners and drops the array. Any id absent from the layout, or bound to a view of
 * another class, makes the constructor throw, so the layout and the field types must change
 * together.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.view.ScrollControlViewPager;

import me.grantland.widget.AutofitTextView;

/**
 * Binds MainSearchFragment's views (its @BindView fields) in fragment_main_search_new2 and sends the
 * taps of its @OnClick views to onClick; unbind must run exactly once, after which the view fields
 * are null again.
 */
public class MainSearchFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; it is the only record of whether this binding is
   * still live.
   */
  private MainSearchFragment target;

  /**
   * The views given the click listener, in the order listed in the constructor. They are kept only
   * so unbind can detach them.
   */
  private View[] clickViews;

  /**
   * Must run on the UI thread with source already inflated. The fragment's view fields stay null
   * until it has run.
   */
  @UiThread
  public MainSearchFragment_ViewBinding(final MainSearchFragment target, View source) {
    this.target = target;

    // An AutofitTextView, not a plain TextView. The amount_tv element in the layout must be of
    // that class or a subclass, or the cast fails and the constructor throws IllegalStateException
    // naming 'amountTv'.
    target.amountTv = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amountTv'", AutofitTextView.class);
    target.barcodeTv = Utils.findRequiredViewAsType(source, R.id.barcode_tv, "field 'barcodeTv'", TextView.class);
    // The Dv fields (bottomDiscountDv, customerDv, hangDv, logoDv, quick_cash_dv) are typed View,
    // the class the lookup already returns, so they can fail only when the id is missing.
    target.bottomDiscountDv = Utils.findRequiredViewAsType(source, R.id.bottom_discount_dv, "field 'bottomDiscountDv'", View.class);
    target.bottomDiscountLl = Utils.findRequiredViewAsType(source, R.id.bottom_discount_ll, "field 'bottomDiscountLl'", LinearLayout.class);
    // Cast to LinearLayout whatever the field name suggests, so changing cart_rl in the layout to
    // another layout class breaks the binding.
    target.cartRl = Utils.findRequiredViewAsType(source, R.id.cart_rl, "field 'cartRl'", LinearLayout.class);
    target.checkoutActionTv = Utils.findRequiredViewAsType(source, R.id.checkout_action_tv, "field 'checkoutActionTv'", TextView.class);
    target.checkoutLl = Utils.findRequiredViewAsType(source, R.id.checkout_ll, "field 'checkoutLl'", LinearLayout.class);
    // clear_btn and clear_ib are separate views. Both are also in clickViews, so onClick must tell
    // them apart by id.
    target.clearBtn = Utils.findRequiredViewAsType(source, R.id.clear_btn, "field 'clearBtn'", Button.class);
    target.clearHangLl = Utils.findRequiredViewAsType(source, R.id.clear_hang_ll, "field 'clearHangLl'", LinearLayout.class);
    target.clearIb = Utils.findRequiredViewAsType(source, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    target.correctStockBtn = Utils.findRequiredViewAsType(source, R.id.correct_stock_btn, "field 'correctStockBtn'", Button.class);
    // Only coupon_ll takes taps here; coupon_iv and coupon_tv are bound as fields only.
    target.couponIv = Utils.findRequiredViewAsType(source, R.id.coupon_iv, "field 'couponIv'", ImageView.class);
    target.couponLl = Utils.findRequiredViewAsType(source, R.id.coupon_ll, "field 'couponLl'", LinearLayout.class);
    target.couponTv = Utils.findRequiredViewAsType(source, R.id.coupon_tv, "field 'couponTv'", TextView.class);
    // Every customer_* view is bound as a field only, except customer_rl, which also gets the
    // click listener.
    target.customerBalanceTv = Utils.findRequiredViewAsType(source, R.id.customer_balance_tv, "field 'customerBalanceTv'", TextView.class);
    target.customerCouponLl = Utils.findRequiredViewAsType(source, R.id.customer_coupon_ll, "field 'customerCouponLl'", LinearLayout.class);
    target.customerDetailLl = Utils.findRequiredViewAsType(source, R.id.customer_detail_ll, "field 'customerDetailLl'", LinearLayout.class);
    target.customerDv = Utils.findRequiredViewAsType(source, R.id.customer_dv, "field 'customerDv'", View.class);
    target.customerIv = Utils.findRequiredViewAsType(source, R.id.customer_iv, "field 'customerIv'", ImageView.class);
    target.customerNameTv = Utils.findRequiredViewAsType(source, R.id.customer_name_tv, "field 'customerNameTv'", TextView.class);
    target.customerPointTv = Utils.findRequiredViewAsType(source, R.id.customer_point_tv, "field 'customerPointTv'", TextView.class);
    target.customerRl = Utils.findRequiredViewAsType(source, R.id.customer_rl, "field 'customerRl'", RelativeLayout.class);
    // The layout's customer_side_vp must be a ScrollControlViewPager, since the field is typed to
    // that class.
    target.customerSideVp = Utils.findRequiredViewAsType(source, R.id.customer_side_vp, "field 'customerSideVp'", ScrollControlViewPager.class);
    target.customerUsePointTv = Utils.findRequiredViewAsType(source, R.id.customer_use_point_tv, "field 'customerUsePointTv'", TextView.class);
    // Not in clickViews, so this binding gives discard_history_tv no listener.
    target.discard_history_tv = Utils.findRequiredViewAsType(source, R.id.discard_history_tv, "field 'discard_history_tv'", TextView.class);
    target.discountTv = Utils.findRequiredViewAsType(source, R.id.discount_tv, "field 'discountTv'", TextView.class);
    target.exchangeBtn = Utils.findRequiredViewAsType(source, R.id.exchange_btn, "field 'exchangeBtn'", Button.class);
    // The flow_in_* views, flow_in_header_ll included, are bound as fields only; none of them is
    // wired to onClick.
    target.flow_in_ctg_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_ctg_tv, "field 'flow_in_ctg_tv'", TextView.class);
    target.flow_in_expired_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_expired_tv, "field 'flow_in_expired_tv'", TextView.class);
    target.flow_in_gift_qty_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_gift_qty_tv, "field 'flow_in_gift_qty_tv'", TextView.class);
    target.flow_in_goods_number_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_goods_number_tv, "field 'flow_in_goods_number_tv'", TextView.class);
    target.flow_in_header_ll = Utils.findRequiredViewAsType(source, R.id.flow_in_header_ll, "field 'flow_in_header_ll'", LinearLayout.class);
    target.flow_in_last_price_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_last_price_tv, "field 'flow_in_last_price_tv'", TextView.class);
    target.flow_in_mfd_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_mfd_tv, "field 'flow_in_mfd_tv'", TextView.class);
    target.flow_in_shelf_life_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_shelf_life_tv, "field 'flow_in_shelf_life_tv'", TextView.class);
    target.flow_in_subtotal_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_subtotal_tv, "field 'flow_in_subtotal_tv'", TextView.class);
    target.flow_in_supplier_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_supplier_tv, "field 'flow_in_supplier_tv'", TextView.class);
    target.flow_in_unit_tv = Utils.findRequiredViewAsType(source, R.id.flow_in_unit_tv, "field 'flow_in_unit_tv'", TextView.class);
    target.general_header_ll = Utils.findRequiredViewAsType(source, R.id.general_header_ll, "field 'general_header_ll'", LinearLayout.class);
    // hang_btn is in clickViews; hangDv and clearHangLl are fields only.
    target.hangBtn = Utils.findRequiredViewAsType(source, R.id.hang_btn, "field 'hangBtn'", Button.class);
    target.hangDv = Utils.findRequiredViewAsType(source, R.id.hang_dv, "field 'hangDv'", View.class);
    target.helpTv = Utils.findRequiredViewAsType(source, R.id.help_tv, "field 'helpTv'", TextView.class);
    // The fields are listed as sorted text, so info10Tv and info11Tv come before info1Tv. Each
    // lookup stands alone, so their order only decides which missing id is reported first.
    target.info10Tv = Utils.findRequiredViewAsType(source, R.id.info_10_tv, "field 'info10Tv'", TextView.class);
    target.info11Tv = Utils.findRequiredViewAsType(source, R.id.info_11_tv, "field 'info11Tv'", TextView.class);
    target.info1Tv = Utils.findRequiredViewAsType(source, R.id.info_1_tv, "field 'info1Tv'", TextView.class);
    target.info2Tv = Utils.findRequiredViewAsType(source, R.id.info_2_tv, "field 'info2Tv'", TextView.class);
    target.info3Tv = Utils.findRequiredViewAsType(source, R.id.info_3_tv, "field 'info3Tv'", TextView.class);
    target.info4Tv = Utils.findRequiredViewAsType(source, R.id.info_4_tv, "field 'info4Tv'", TextView.class);
    target.info5Tv = Utils.findRequiredViewAsType(source, R.id.info_5_tv, "field 'info5Tv'", TextView.class);
    target.info6Tv = Utils.findRequiredViewAsType(source, R.id.info_6_tv, "field 'info6Tv'", TextView.class);
    target.info7Tv = Utils.findRequiredViewAsType(source, R.id.info_7_tv, "field 'info7Tv'", TextView.class);
    target.info8Tv = Utils.findRequiredViewAsType(source, R.id.info_8_tv, "field 'info8Tv'", TextView.class);
    target.info9Tv = Utils.findRequiredViewAsType(source, R.id.info_9_tv, "field 'info9Tv'", TextView.class);
    target.infoQtyTv = Utils.findRequiredViewAsType(source, R.id.info_qty_tv, "field 'infoQtyTv'", TextView.class);
    // ivRfidRead is both a field and the last entry of clickViews, so the same view is looked up
    // twice and gets the shared listener.
    target.ivRfidRead = Utils.findRequiredViewAsType(source, R.id.ivRfidRead, "field 'ivRfidRead'", ImageView.class);
    // keywordEt is the only EditText bound here, so the layout's keyword_et must be an EditText or
    // a subclass of it.
    target.keywordEt = Utils.findRequiredViewAsType(source, R.id.keyword_et, "field 'keywordEt'", EditText.class);
    target.keyword_ll = Utils.findRequiredViewAsType(source, R.id.keyword_ll, "field 'keyword_ll'", LinearLayout.class);
    // label_print_ll is cast to RelativeLayout and is also in clickViews; label_print_tv gets no
    // listener here.
    target.labelPrintLl = Utils.findRequiredViewAsType(source, R.id.label_print_ll, "field 'labelPrintLl'", RelativeLayout.class);
    target.labelPrintTv = Utils.findRequiredViewAsType(source, R.id.label_print_tv, "field 'labelPrintTv'", AutofitTextView.class);
    // login_tv gets no listener from this binding, unlike setting_tv and help_tv.
    target.loginTv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'loginTv'", TextView.class);
    target.logoDv = Utils.findRequiredViewAsType(source, R.id.logo_dv, "field 'logoDv'", View.class);
    target.logo_iv = Utils.findRequiredViewAsType(source, R.id.logo_iv, "field 'logo_iv'", ImageView.class);
    target.mainBarLl = Utils.findRequiredViewAsType(source, R.id.main_bar_ll, "field 'mainBarLl'", LinearLayout.class);
    target.mainSearchBottomLl = Utils.findRequiredViewAsType(source, R.id.main_search_bottom_ll, "field 'mainSearchBottomLl'", LinearLayout.class);
    // Must be the androidx.recyclerview RecyclerView imported here, or the cast fails.
    target.menu_rv = Utils.findRequiredViewAsType(source, R.id.menu_rv, "field 'menu_rv'", RecyclerView.class);
    target.modeLl = Utils.findRequiredViewAsType(source, R.id.mode_ll, "field 'modeLl'", LinearLayout.class);
    // mode_no_code_ib and mode_no_barcode_ib are both ImageButtons, and both are in clickViews.
    target.modeNoCodeIb = Utils.findRequiredViewAsType(source, R.id.mode_no_code_ib, "field 'modeNoCodeIb'", ImageButton.class);
    target.modeTv = Utils.findRequiredViewAsType(source, R.id.mode_tv, "field 'modeTv'", TextView.class);
    target.mode_no_barcode_ib = Utils.findRequiredViewAsType(source, R.id.mode_no_barcode_ib, "field 'mode_no_barcode_ib'", ImageButton.class);
    // mode_no_barcode_line is typed View, like the Dv fields, and gets no listener, unlike
    // mode_no_barcode_ib above it.
    target.mode_no_barcode_line = Utils.findRequiredViewAsType(source, R.id.mode_no_barcode_line, "field 'mode_no_barcode_line'", View.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.netStateIb = Utils.findRequiredViewAsType(source, R.id.net_state_ib, "field 'netStateIb'", ImageButton.class);
    target.nextStepTv = Utils.findRequiredViewAsType(source, R.id.next_step_tv, "field 'nextStepTv'", TextView.class);
    target.print_label_iv = Utils.findRequiredViewAsType(source, R.id.print_label_iv, "field 'print_label_iv'", ImageView.class);
    target.proLeftIv = Utils.findRequiredViewAsType(source, R.id.pro_left_iv, "field 'proLeftIv'", ImageView.class);
    target.proLl = Utils.findRequiredViewAsType(source, R.id.pro_ll, "field 'proLl'", LinearLayout.class);
    target.proRightIv = Utils.findRequiredViewAsType(source, R.id.pro_right_iv, "field 'proRightIv'", ImageView.class);
    target.proTv = Utils.findRequiredViewAsType(source, R.id.pro_tv, "field 'proTv'", TextView.class);
    // promotion_recommend_tv is one of the five TextViews in clickViews; most TextViews here are
    // fields only.
    target.promotionRecommendTv = Utils.findRequiredViewAsType(source, R.id.promotion_recommend_tv, "field 'promotionRecommendTv'", TextView.class);
    target.qtyTv = Utils.findRequiredViewAsType(source, R.id.qty_tv, "field 'qtyTv'", TextView.class);
    target.quick_cash_dv = Utils.findRequiredViewAsType(source, R.id.quick_cash_dv, "field 'quick_cash_dv'", View.class);
    // quick_cash_fl is the only FrameLayout bound, so the layout's view must be a FrameLayout or a
    // subclass.
    target.quick_cash_fl = Utils.findRequiredViewAsType(source, R.id.quick_cash_fl, "field 'quick_cash_fl'", FrameLayout.class);
    // Bound as a field only. Putting sale_ls in clickViews would throw, because an AdapterView
    // rejects setOnClickListener.
    target.saleLs = Utils.findRequiredViewAsType(source, R.id.sale_ls, "field 'saleLs'", ListView.class);
    // scan_mode_ib and scan_mode_rl are both in clickViews, while scan_mode_iv and scan_mode_tv
    // are fields only.
    target.scanModeIb = Utils.findRequiredViewAsType(source, R.id.scan_mode_ib, "field 'scanModeIb'", ImageButton.class);
    target.scan_mode_iv = Utils.findRequiredViewAsType(source, R.id.scan_mode_iv, "field 'scan_mode_iv'", ImageView.class);
    target.scan_mode_rl = Utils.findRequiredViewAsType(source, R.id.scan_mode_rl, "field 'scan_mode_rl'", RelativeLayout.class);
    target.scan_mode_tv = Utils.findRequiredViewAsType(source, R.id.scan_mode_tv, "field 'scan_mode_tv'", TextView.class);
    target.searchIb = Utils.findRequiredViewAsType(source, R.id.search_ib, "field 'searchIb'", ImageButton.class);
    target.setting_tv = Utils.findRequiredViewAsType(source, R.id.setting_tv, "field 'setting_tv'", TextView.class);
    target.subtotalTv = Utils.findRequiredViewAsType(source, R.id.subtotal_tv, "field 'subtotalTv'", TextView.class);
    target.symbolTv = Utils.findRequiredViewAsType(source, R.id.symbol_tv, "field 'symbolTv'", TextView.class);
    // Of the four time filter views, only time_filter_ll gets the listener.
    target.timeFilterGbLl = Utils.findRequiredViewAsType(source, R.id.time_filter_gb_ll, "field 'timeFilterGbLl'", LinearLayout.class);
    target.timeFilterLl = Utils.findRequiredViewAsType(source, R.id.time_filter_ll, "field 'timeFilterLl'", LinearLayout.class);
    target.timeFilterSelectedTv = Utils.findRequiredViewAsType(source, R.id.time_filter_selected_tv, "field 'timeFilterSelectedTv'", TextView.class);
    target.timeFilterUnselectTv = Utils.findRequiredViewAsType(source, R.id.time_filter_unselect_tv, "field 'timeFilterUnselectTv'", TextView.class);
    // Typed LinearLayout, so the layout's title_rl must be one.
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", LinearLayout.class);
    target.trace_code_tv = Utils.findRequiredViewAsType(source, R.id.trace_code_tv, "field 'trace_code_tv'", TextView.class);
    // tvJian, tvKuan and tvZone are plain TextViews bound as fields only.
    target.tvJian = Utils.findRequiredViewAsType(source, R.id.tv_jian, "field 'tvJian'", TextView.class);
    target.tvKuan = Utils.findRequiredViewAsType(source, R.id.tv_kuan, "field 'tvKuan'", TextView.class);
    target.tvZone = Utils.findRequiredViewAsType(source, R.id.tv_zone, "field 'tvZone'", TextView.class);

    // One debounced listener for every tapped view; onClick tells them apart by view id.
    DebouncingOnClickListener clickListener = new DebouncingOnClickListener() {
      // DebouncingOnClickListener keeps its enable flag static. After any debounced tap, further
      // taps on these and every other debounced view are dropped until the main thread runs the
      // re-enable it posted.
      @Override
      public void doClick(View clickedView) {
        // Calls the constructor's target parameter, not this.target, so nulling the field in
        // unbind does not stop it; only removing the listeners does.
        target.onClick(clickedView);
      }
    };
    // Each id is looked up a second time, so every entry is the same view object as its field
    // above. A missing id throws here, naming method 'onClick'.
    clickViews = new View[]{
        Utils.findRequiredView(source, R.id.customer_rl, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.coupon_ll, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.clear_ib, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.hang_btn, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.clear_btn, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.mode_tv, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.setting_tv, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.exchange_btn, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.checkout_ll, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.next_step_tv, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.net_state_ib, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.label_print_ll, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.promotion_recommend_tv, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.time_filter_ll, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.mode_no_barcode_ib, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.mode_no_code_ib, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.search_ib, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.scan_mode_rl, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.help_tv, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.scan_mode_ib, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.correct_stock_btn, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.ivRfidRead, "method 'onClick'")
    };
    // All 22 views share one listener instance, so onClick receives the tapped view and must
    // branch on its id. A view not in this array never reaches onClick through this binding.
    for (View view : clickViews) {
      view.setOnClickListener(clickListener);
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSearchFragment target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any field, so any later call fails the check above.
    this.target = null;

    // Fields are cleared in the same order the constructor set them. A field added to the
    // constructor needs a matching line here, or it keeps its view after unbind.
    target.amountTv = null;
    target.barcodeTv = null;
    target.bottomDiscountDv = null;
    target.bottomDiscountLl = null;
    target.cartRl = null;
    target.checkoutActionTv = null;
    target.checkoutLl = null;
    target.clearBtn = null;
    target.clearHangLl = null;
    target.clearIb = null;
    target.correctStockBtn = null;
    target.couponIv = null;
    target.couponLl = null;
    target.couponTv = null;
    target.customerBalanceTv = null;
    target.customerCouponLl = null;
    target.customerDetailLl = null;
    target.customerDv = null;
    target.customerIv = null;
    target.customerNameTv = null;
    target.customerPointTv = null;
    target.customerRl = null;
    target.customerSideVp = null;
    target.customerUsePointTv = null;
    // discard_history_tv has no listener to remove, so nulling the field is all unbind does for
    // it.
    target.discard_history_tv = null;
    target.discountTv = null;
    target.exchangeBtn = null;
    target.flow_in_ctg_tv = null;
    target.flow_in_expired_tv = null;
    target.flow_in_gift_qty_tv = null;
    target.flow_in_goods_number_tv = null;
    target.flow_in_header_ll = null;
    target.flow_in_last_price_tv = null;
    target.flow_in_mfd_tv = null;
    target.flow_in_shelf_life_tv = null;
    target.flow_in_subtotal_tv = null;
    target.flow_in_supplier_tv = null;
    target.flow_in_unit_tv = null;
    target.general_header_ll = null;
    target.hangBtn = null;
    target.hangDv = null;
    target.helpTv = null;
    target.info10Tv = null;
    target.info11Tv = null;
    target.info1Tv = null;
    target.info2Tv = null;
    target.info3Tv = null;
    target.info4Tv = null;
    target.info5Tv = null;
    target.info6Tv = null;
    target.info7Tv = null;
    target.info8Tv = null;
    target.info9Tv = null;
    target.infoQtyTv = null;
    // ivRfidRead is nulled here, and its listener is removed by the loop below through clickViews.
    target.ivRfidRead = null;
    target.keywordEt = null;
    target.keyword_ll = null;
    target.labelPrintLl = null;
    target.labelPrintTv = null;
    target.loginTv = null;
    target.logoDv = null;
    target.logo_iv = null;
    target.mainBarLl = null;
    target.mainSearchBottomLl = null;
    target.menu_rv = null;
    target.modeLl = null;
    target.modeNoCodeIb = null;
    target.modeTv = null;
    target.mode_no_barcode_ib = null;
    target.mode_no_barcode_line = null;
    target.nameTv = null;
    target.netStateIb = null;
    target.nextStepTv = null;
    target.print_label_iv = null;
    target.proLeftIv = null;
    target.proLl = null;
    target.proRightIv = null;
    target.proTv = null;
    target.promotionRecommendTv = null;
    target.qtyTv = null;
    target.quick_cash_dv = null;
    target.quick_cash_fl = null;
    // saleLs keeps whatever adapter and item listeners it has; only the field reference is
    // dropped.
    target.saleLs = null;
    target.scanModeIb = null;
    target.scan_mode_iv = null;
    target.scan_mode_rl = null;
    target.scan_mode_tv = null;
    target.searchIb = null;
    target.setting_tv = null;
    target.subtotalTv = null;
    target.symbolTv = null;
    target.timeFilterGbLl = null;
    target.timeFilterLl = null;
    target.timeFilterSelectedTv = null;
    target.timeFilterUnselectTv = null;
    target.titleRl = null;
    target.trace_code_tv = null;
    target.tvJian = null;
    target.tvKuan = null;
    target.tvZone = null;

    // Removing the listeners is what stops taps from reaching the fragment after unbind, because
    // doClick holds its own reference to it.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    // Dropped after the loop. Because a second unbind stops at the target check, the loop never
    // runs on a null array.
    clickViews = null;
  }
}
