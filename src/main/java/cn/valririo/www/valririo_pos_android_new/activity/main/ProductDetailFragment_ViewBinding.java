/*
 * Ties a ProductDetailFragment to its inflated view tree and later undoes that tie. The
 * constructor looks up each view by id, casts it and stores it in the fragment's field. It then
 * looks up eighteen views again and gives them all one shared listener that passes every tap to
 * the fragment's single onClick, which must tell the views apart by itself. This object keeps the
 * fragment and the clicked views until unbind runs once; after that the fragment's view fields are
 * null and the views no longer call back into it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.valririo.www.valririo_pos_android_new.view.AlignTextView;
import com.andreabaccega.widget.FormEditText;
import com.android.volley.toolbox.NetworkImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Binds ProductDetailFragment's views (its @BindView fields) in fragment_main_search_product and sends the
 * taps of its @OnClick views to onClick, as MainSearchFragment_ViewBinding does for the search screen.
 */
public class ProductDetailFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it is null once unbind has run, which is how a second unbind is detected.
   */
  private ProductDetailFragment target;

  /**
   * The views that got the click listener, kept so that unbind takes the listener off exactly
   * these views.
   */
  private View[] clickViews;

  @UiThread
  public ProductDetailFragment_ViewBinding(final ProductDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException, naming the field in its message, when the id is
    // missing from source or the view is not of the given class. A layout change that drops or
    // retypes a view therefore fails here at bind time, not later as a null field.
    target.addLl = Utils.findRequiredViewAsType(source, R.id.add_ll, "field 'addLl'", LinearLayout.class);
    target.addIb = Utils.findRequiredViewAsType(source, R.id.add_ib, "field 'addIb'", ImageButton.class);
    target.subtractIb = Utils.findRequiredViewAsType(source, R.id.subtract_ib, "field 'subtractIb'", ImageButton.class);
    target.pictureIv = Utils.findRequiredViewAsType(source, R.id.picture_iv, "field 'pictureIv'", NetworkImageView.class);
    target.symbolTv = Utils.findRequiredViewAsType(source, R.id.symbol_tv, "field 'symbolTv'", TextView.class);
    target.show_qty_tv = Utils.findRequiredViewAsType(source, R.id.show_qty_tv, "field 'show_qty_tv'", AlignTextView.class);
    target.priceAfterDiscountTv = Utils.findRequiredViewAsType(source, R.id.price_after_discount_tv, "field 'priceAfterDiscountTv'", TextView.class);
    // The id decides which view is found, not the field name: discountEt receives the discount_tv
    // view, typed as an AppCompatTextView, so code using it gets a text view and not an editable
    // field; priceEt below is typed the same way.
    target.discountEt = Utils.findRequiredViewAsType(source, R.id.discount_tv, "field 'discountEt'", AppCompatTextView.class);
    target.priceEt = Utils.findRequiredViewAsType(source, R.id.price_et, "field 'priceEt'", AppCompatTextView.class);
    target.qtyEt = Utils.findRequiredViewAsType(source, R.id.qty_et, "field 'qtyEt'", AlignTextView.class);
    // originalPriceTv is filled from original_subtotal_tv. Ids and field names also differ further
    // down (remark_tv, close_ib, pet_remine_ll), so renaming either side must keep the pairing
    // written here.
    target.originalPriceTv = Utils.findRequiredViewAsType(source, R.id.original_subtotal_tv, "field 'originalPriceTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.discountSwitchTv = Utils.findRequiredViewAsType(source, R.id.discount_switch_tv, "field 'discountSwitchTv'", TextView.class);
    target.qtyRl = Utils.findRequiredViewAsType(source, R.id.qty_rl, "field 'qtyRl'", RelativeLayout.class);
    target.discountRl = Utils.findRequiredViewAsType(source, R.id.discount_rl, "field 'discountRl'", LinearLayout.class);
    target.subtotalTv = Utils.findRequiredViewAsType(source, R.id.subtotal_tv, "field 'subtotalTv'", TextView.class);
    target.barcodeTv = Utils.findRequiredViewAsType(source, R.id.barcode_tv, "field 'barcodeTv'", TextView.class);
    target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkEt'", TextView.class);
    target.tagRcv = Utils.findRequiredViewAsType(source, R.id.tag_rcv, "field 'tagRcv'", RecyclerView.class);
    target.discountLl = Utils.findRequiredViewAsType(source, R.id.discount_ll, "field 'discountLl'", LinearLayout.class);
    target.priceLl = Utils.findRequiredViewAsType(source, R.id.price_ll, "field 'priceLl'", LinearLayout.class);
    // closeIv is bound from the close_ib id as an ImageView; an ImageButton there also passes the
    // cast, since ImageButton extends ImageView.
    target.closeIv = Utils.findRequiredViewAsType(source, R.id.close_ib, "field 'closeIv'", ImageView.class);
    target.closeLl = Utils.findRequiredViewAsType(source, R.id.close_ll, "field 'closeLl'", LinearLayout.class);
    target.priceSymbolTv = Utils.findRequiredViewAsType(source, R.id.price_symbol_tv, "field 'priceSymbolTv'", TextView.class);
    target.timeUnitTv = Utils.findRequiredViewAsType(source, R.id.time_unit_tv, "field 'timeUnitTv'", TextView.class);
    target.stockTv = Utils.findRequiredViewAsType(source, R.id.stock_tv, "field 'stockTv'", TextView.class);
    target.percentSymbolTv = Utils.findRequiredViewAsType(source, R.id.percent_symbol_tv, "field 'percentSymbolTv'", TextView.class);
    target.peelingTv = Utils.findRequiredViewAsType(source, R.id.peeling_tv, "field 'peelingTv'", TextView.class);
    target.clearTv = Utils.findRequiredViewAsType(source, R.id.clear_tv, "field 'clearTv'", TextView.class);
    target.qtyLl = Utils.findRequiredViewAsType(source, R.id.qty_ll, "field 'qtyLl'", LinearLayout.class);
    target.giftBtn = Utils.findRequiredViewAsType(source, R.id.gift_btn, "field 'giftBtn'", Button.class);
    target.remarkLl = Utils.findRequiredViewAsType(source, R.id.remark_ll, "field 'remarkLl'", LinearLayout.class);
    target.discountArrowIv = Utils.findRequiredViewAsType(source, R.id.discount_arrow_iv, "field 'discountArrowIv'", ImageView.class);
    target.rootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
    target.stockLl = Utils.findRequiredViewAsType(source, R.id.stock_ll, "field 'stockLl'", LinearLayout.class);
    // divider is only needed as a plain View, so any widget with this id passes the cast.
    target.divider = Utils.findRequiredViewAsType(source, R.id.divider, "field 'divider'", View.class);
    target.detailRl = Utils.findRequiredViewAsType(source, R.id.detail_rl, "field 'detailRl'", RelativeLayout.class);
    target.sellPriceTimeUnitTv = Utils.findRequiredViewAsType(source, R.id.sell_price_time_unit_tv, "field 'sellPriceTimeUnitTv'", TextView.class);
    target.technicianLl = Utils.findRequiredViewAsType(source, R.id.technician_ll, "field 'technicianLl'", LinearLayout.class);
    target.technicianTv = Utils.findRequiredViewAsType(source, R.id.technician_tv, "field 'technicianTv'", TextView.class);
    target.guiderLl = Utils.findRequiredViewAsType(source, R.id.guider_ll, "field 'guiderLl'", LinearLayout.class);
    target.guiderTv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guiderTv'", TextView.class);
    target.petSelectLl = Utils.findRequiredViewAsType(source, R.id.pet_select_ll, "field 'petSelectLl'", LinearLayout.class);
    target.pet_select_tv = Utils.findRequiredViewAsType(source, R.id.pet_select_tv, "field 'pet_select_tv'", TextView.class);
    target.addTv = Utils.findRequiredViewAsType(source, R.id.add_tv, "field 'addTv'", TextView.class);
    // nextConsumeEt is the one field bound as a FormEditText, an EditText subclass from the widget
    // library imported above.
    target.nextConsumeEt = Utils.findRequiredViewAsType(source, R.id.next_consume_et, "field 'nextConsumeEt'", FormEditText.class);
    target.petRemindLl = Utils.findRequiredViewAsType(source, R.id.pet_remine_ll, "field 'petRemindLl'", LinearLayout.class);
    target.petLl = Utils.findRequiredViewAsType(source, R.id.pet_ll, "field 'petLl'", LinearLayout.class);
    target.discountStrTv = Utils.findRequiredViewAsType(source, R.id.discount_str_tv, "field 'discountStrTv'", TextView.class);
    target.guider_str_tv = Utils.findRequiredViewAsType(source, R.id.guider_str_tv, "field 'guider_str_tv'", TextView.class);

    // One listener serves all eighteen views; DebouncingOnClickListener ignores further taps until
    // the main thread has moved past the first, so a fast double tap on add_ib reaches onClick
    // once.
    DebouncingOnClickListener clickListener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // target is the constructor's final parameter captured by this anonymous class; that
        // reference from the views back to the fragment is why unbind removes the listener.
        target.onClick(clickedView);
      }
    };
    // These lookups repeat ids already bound above and are required too, so a missing id fails the
    // bind the same way; the order of the array has no effect on dispatch.
    clickViews = new View[]{
        Utils.findRequiredView(source, R.id.clear_tv, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.peeling_tv, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.add_ll, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.subtract_ib, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.add_ib, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.discount_switch_tv, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.qty_et, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.qty_rl, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.gift_btn, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.discount_ll, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.price_ll, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.remark_ll, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.technician_ll, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.pet_select_tv, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.root_ll, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.guider_ll, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.close_ll, "method 'onClick'"),
        Utils.findRequiredView(source, R.id.picture_iv, "method 'onClick'")
    };
    // Listeners are set only after every field is assigned, so no tap can reach onClick before the
    // fields are bound.
    for (View view : clickViews) {
      view.setOnClickListener(clickListener);
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the rest of the method still has the
    // fragment after this.target becomes null.
    ProductDetailFragment target = this.target;
    // A second call fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here, so the fragment holds no views of a
    // discarded tree; a field added to the constructor needs its own line here too.
    target.addLl = null;
    target.addIb = null;
    target.subtractIb = null;
    target.pictureIv = null;
    target.symbolTv = null;
    target.show_qty_tv = null;
    target.priceAfterDiscountTv = null;
    target.discountEt = null;
    target.priceEt = null;
    target.qtyEt = null;
    target.originalPriceTv = null;
    target.nameTv = null;
    target.discountSwitchTv = null;
    target.qtyRl = null;
    target.discountRl = null;
    target.subtotalTv = null;
    target.barcodeTv = null;
    target.remarkEt = null;
    target.tagRcv = null;
    target.discountLl = null;
    target.priceLl = null;
    target.closeIv = null;
    target.closeLl = null;
    target.priceSymbolTv = null;
    target.timeUnitTv = null;
    target.stockTv = null;
    target.percentSymbolTv = null;
    target.peelingTv = null;
    target.clearTv = null;
    target.qtyLl = null;
    target.giftBtn = null;
    target.remarkLl = null;
    target.discountArrowIv = null;
    target.rootLl = null;
    target.stockLl = null;
    target.divider = null;
    target.detailRl = null;
    target.sellPriceTimeUnitTv = null;
    target.technicianLl = null;
    target.technicianTv = null;
    target.guiderLl = null;
    target.guiderTv = null;
    target.petSelectLl = null;
    target.pet_select_tv = null;
    target.addTv = null;
    target.nextConsumeEt = null;
    target.petRemindLl = null;
    target.petLl = null;
    target.discountStrTv = null;
    target.guider_str_tv = null;

    // Taking the listener off each view ends the views' capture of the fragment.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    // Dropped so that this binding object keeps no views either.
    clickViews = null;
  }
}
