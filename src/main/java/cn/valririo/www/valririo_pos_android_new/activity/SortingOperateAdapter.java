/*
 * Binds each allocation order item to a row of the sorting list and turns taps in that row into
 * sorting, shortage and reprint actions. A global sorting mode decides whether a row shows product
 * details or customer details. The selected row gets a coloured border, an attached numeric
 * keyboard (outside kitchen mode) and a zoom animation, while a tap on the quantity of any other
 * row asks the fragment to select it. Saving runs a chain of optional dialogs (auxiliary quantity,
 * package weight, packing quantity), each handing its input to the next step, and ends in
 * saveSortingQty, which checks the difference rate and submits through the fragment. setFragment
 * must be called before a row is selected or tapped, because those paths call into the fragment.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.leapad.valririo.sync.entity.SyncAllocationParameter;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.common.KeyboardForAdapterItem;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import app.ui.ViewIds;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter;
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;

import com.android.volley.toolbox.NetworkImageView;

import allocation.helper.SortingHelper;
import allocation.helper.SortingHelper2;
import allocation.helper.SortingSettings;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.RamStatic;

import app.kitchen.AppSettings;

import app.db.NeedAllocationOrderDao;

public class SortingOperateAdapter extends CommonRecyclerViewAdapter<NeedAllocationOrderItem> {
    /**
     * Used for colours and strings, and cast to BaseActivity to show every dialog, so it must be a
     * BaseActivity whenever a save, packing or weight dialog can open.
     */
    private Context context;
    /**
     * Stays null until setFragment is called; binding a selected row outside kitchen mode and
     * every click handler dereference it.
     */
    private SortingOperateFragment fragment;
    /**
     * A single keyboard shared by all rows, created once in the constructor; its view is placed
     * only into the keyboard container of the selected row, and saveSortingQty clears its input
     * when the user chooses to re-sort.
     */
    private KeyboardForAdapterItem keyboard;
    /**
     * -1 matches no adapter position, so no row is drawn as selected until setSelectedPosition is
     * called.
     */
    private int selectedPosition = -1;
    /**
     * The difference-rate watcher currently attached to each recycled quantity view.
     */
    private final Map<TextView, TextWatcher> diffRateWatchers = new HashMap<>();

    public SortingOperateAdapter(Context context, List<NeedAllocationOrderItem> items, int layoutId) {
        super(context, items, layoutId);
        this.context = context;
        this.keyboard = new KeyboardForAdapterItem(context);
    }

    public void setFragment(SortingOperateFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only stores the index; convert reads it while binding, so the new selection shows only on
     * rows that are bound again afterwards.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Bound rows are recycled, so this resets every flag, tag and listener that an earlier binding
     * may have set before applying this item's state, and then adds the selection-only UI.
     */
    @Override
    protected void convert(final ViewHolder viewHolder, final NeedAllocationOrderItem item, int position) {
        // 查询这条配货单项所属的配货单头,可能为空,这里要做好判空
        NeedAllocationOrder order = NeedAllocationOrderDao.getInstance().getByItem(item);
        // With no order head, the row contents and listeners below are not rebound and the view
        // keeps what a previous binding left; only the selection styling runs.
        if (order != null) {
            // 商品分拣模式
            if (SortingHelper2.sortingMode == 0) {

                viewHolder.setText(ViewIds.product_name_tv, item.getProductName());
                viewHolder.setVisible(ViewIds.customer_info_ll, View.GONE);
                viewHolder.setVisible(ViewIds.product_info_ll, View.VISIBLE);
                // 当前是不是厨显模式（配菜模式）
                boolean kitchenMode = AppSettings.isKitchenMode();
                // 配菜模式不显示商品图片
                viewHolder.setVisible(ViewIds.product_img_iv, kitchenMode ? View.GONE : View.VISIBLE);
                // 向 Volley 请求商品图片
                NetworkImageView productImgIv = viewHolder.getView(ViewIds.product_img_iv);
                // The image is requested even in kitchen mode, where the view has just been
                // hidden.
                SortingHelper.loadProductImage(productImgIv, item);
                // 是否称重产品
                viewHolder.setVisible(ViewIds.is_weight_iv, item.isWeighting());

            } else if (SortingHelper2.sortingMode == 1) { // 订单分拣模式

                String customerNumber = order.getCustomerNumber();

                // An empty or null customer number hides the view; the next line still sets text,
                // which stays invisible in that case.
                viewHolder.setVisible(ViewIds.customer_number_tv, TextUtils.isEmpty(customerNumber) ? View.GONE : View.VISIBLE);
                viewHolder.setText(ViewIds.customer_number_tv, "#" + customerNumber);
                viewHolder.setText(ViewIds.customer_name_tv, order.getCustomerName());
                viewHolder.setVisible(ViewIds.customer_info_ll, View.VISIBLE);
                viewHolder.setVisible(ViewIds.product_info_ll, View.GONE);
                viewHolder.setVisible(ViewIds.product_img_iv, View.GONE);
            }

            // 移除键盘
            LinearLayout keyboardLl = viewHolder.getView(ViewIds.keyboard_ll);
            // Clears any keyboard left from a recycled selected row, so the keyboard view exists
            // only in the row bound as selected, which adds it again later.
            keyboardLl.removeAllViews();
            // 数量文本框
            viewHolder.setText(ViewIds.qty_tv, item.getOrderQtySty());
            // 商品单位名称
            viewHolder.setText(ViewIds.sorting_unit_name_tv, " " + item.getProductUnitName());
            // 为分拣编辑框增加监听器，以便实时处理分拣框数据
            addDiffRateWatcher(viewHolder, item);
            // 分拣数量
            viewHolder.setText(ViewIds.sorting_qty_tv, "");
            // 隐藏差异率激活
            viewHolder.setActivated(ViewIds.diff_rate_tv, false);
            // 隐藏辅助数量
            viewHolder.setVisible(ViewIds.assist_qty_tv, false);
            // These defaults undo what a recycled sorted or selected row may have shown; the
            // sorted branch below turns them back on when needed.
            viewHolder.setVisible(ViewIds.diff_rate_tv, true);
            viewHolder.setVisible(ViewIds.tag_shortage_tv, false);
            viewHolder.setVisible(ViewIds.tag_not_distribution_tv, false);
            // 已被其他收银员领取
            Long allocationCashierUid = item.getAllocationCashierUid();
            // Shown only when the item is assigned to a cashier other than the one logged in; a
            // null uid means nobody has taken it.
            viewHolder.setVisible(ViewIds.already_pick_up_tv, allocationCashierUid != null && allocationCashierUid.longValue() != RamStatic.getCashierUid());
            // 分拣完成图标
            viewHolder.setVisible(ViewIds.sorting_finish_iv, View.INVISIBLE);
            // 重新打印标签
            viewHolder.setVisible(ViewIds.re_print_tv, View.GONE);
            // 分拣进度：分拣数量/配货数量
            TextView progressQtyTv = viewHolder.getTextView(ViewIds.progress_qty_tv);
            // Shows sorted quantity over required quantity, for example 3 and 5 give "3 / 5" after
            // formatting.
            progressQtyTv.setText(NumberUtil2.formatNumber(item.getSortingQty()) + " / " + NumberUtil2.formatNumber(item.getQuantity()));
            // Gray is the default colour and is kept for unsorted items; the three checks below
            // recolour it once the item is sorted.
            progressQtyTv.setTextColor(context.getResources().getColor(R.color.text_gray3));

            // 非配菜模式,显示包装数
            if (!AppSettings.isKitchenMode()) {
                BigDecimal packingQuantity = item.getPackingQuantity();
                // A null, zero or negative packing quantity hides the label, so stale text from a
                // recycled row never shows.
                if (packingQuantity != null && packingQuantity.compareTo(BigDecimal.ZERO) > 0) {
                    viewHolder.setVisible(ViewIds.packing_qty_tv, true);
                    viewHolder.setText(ViewIds.packing_qty_tv, "(" + NumberUtil2.formatNumber(packingQuantity) + "件)");
                } else {
                    viewHolder.setVisible(ViewIds.packing_qty_tv, false);
                }
            }

            // 分拣进度颜色
            if (item.isSorted()) {
                // 分拣数量<配货数量
                if (item.getSortingQty().compareTo(item.getQuantity()) < 0) {
                    // For example, a sorted 4.5 against 5 required shows orange, exactly 5 shows
                    // the main colour, and 5.2 shows red; the three comparisons cannot overlap.
                    progressQtyTv.setTextColor(context.getResources().getColor(R.color.main_color_orange));
                }
                // 分拣数量==配货数量
                if (item.getSortingQty().compareTo(item.getQuantity()) == 0) {
                    progressQtyTv.setTextColor(context.getResources().getColor(R.color.main_color));
                }
                // 分拣数量>配货数量
                if (item.getSortingQty().compareTo(item.getQuantity()) > 0) {
                    progressQtyTv.setTextColor(context.getResources().getColor(R.color.main_color_red));
                }
            }

            // 已分拣
            if (item.isSorted()) {

                // The activated state styles the difference rate text as belonging to a sorted
                // item.
                viewHolder.setActivated(ViewIds.diff_rate_tv, true);
                viewHolder.setVisible(ViewIds.sorting_finish_iv, View.VISIBLE);

                // When an auxiliary quantity is recorded it replaces the difference rate in the
                // same place, so exactly one of the two views is visible.
                if (item.hasAuxiliaryUnit() && item.getSortingAssistQty() != null) {

                    viewHolder.setVisible(ViewIds.assist_qty_tv, true);
                    viewHolder.setVisible(ViewIds.diff_rate_tv, false);

                    String sortingAssistQtyIncludeUnitName = item.getSortingAssistQtyIncludeUnitName();
                    viewHolder.setText(ViewIds.assist_qty_tv, sortingAssistQtyIncludeUnitName);

                } else {
                    viewHolder.setVisible(ViewIds.assist_qty_tv, false);
                    viewHolder.setVisible(ViewIds.diff_rate_tv, true);
                }

                // 已分拣的情况下再次进行判断
                if (item.isSorted()) {
                    // 显示分拣数量文本
                    viewHolder.setText(ViewIds.sorting_qty_tv, NumberUtil2.formatNumber(item.getSortingQty()));
                    // 分拣完成图标
                    viewHolder.setImageResource(ViewIds.sorting_finish_iv, R.drawable.sorting_item_finish4);
                }

                // In kitchen mode the state is shown only through the finish icon; the
                // not-distribution check runs second, so its icon wins if both flags are set.
                if (AppSettings.isKitchenMode()) { // 配菜模式

                    // 如果是缺货
                    if (item.isShortage()) {
                        viewHolder.setImageResource(ViewIds.sorting_finish_iv, R.drawable.sorting_item_stock_out);
                    }
                    // 如果有不配送
                    if (item.isNotDistribution()) {
                        viewHolder.setImageResource(ViewIds.sorting_finish_iv, R.drawable.sorting_item_no_distribution);
                    }

                } else {

                    // Outside kitchen mode the state is shown as text tags, and the icon keeps the
                    // finish image set above.
                    viewHolder.setVisible(ViewIds.tag_shortage_tv, item.isShortage());
                    // 分拣时，如果有缺货就显示缺货标签
                    if (item.isShortage()) {
                        // The missing amount is required minus sorted, for example 10 required and
                        // 7 sorted gives a tag for 3 units.
                        BigDecimal shortageQty = item.getQuantity().subtract(item.getSortingQty());
                        viewHolder.setText(ViewIds.tag_shortage_tv, context.getString(R.string.tag_stock_out_qty, NumberUtil2.formatNumber(shortageQty), item.getProductUnitName()));
                    }

                    // 不配送标记
                    viewHolder.setVisible(ViewIds.tag_not_distribution_tv, item.isNotDistribution());
                }

                // 商品分拣模式下,订单状态为 3 时显示流出标签
                if (SortingHelper2.sortingMode == 0) {
                    // This check runs last in the sorted branch, so in product mode it overrides
                    // any finish, shortage or not-distribution icon chosen above.
                    if (order.getStatus() == 3) {
                        viewHolder.setImageResource(ViewIds.sorting_finish_iv, R.drawable.sorting_item_flow_out);
                    }
                }
            }

            // 门店备注
            String remark = buildRemark(item);
            // Set on every bind, so a recycled row never keeps another item's remark.
            viewHolder.setText(ViewIds.remark_tv, remark);

            // 缺货按钮
            viewHolder.setOnClickListener(ViewIds.stock_out_tv, view -> onStockOutClick(viewHolder, item, view));
            // Listeners are rebound on each bind so that they capture the item of the current
            // binding and not of the view's previous one.
            viewHolder.setVisible(ViewIds.stock_out_tv, SortingSettings.isShowStockOut());

            // 分拣并保存按钮文本
            viewHolder.setText(ViewIds.save_and_print_tv, SortingSettings.isSortingSavePrintLabel() ? context.getString(R.string.sorting_save_and_print) : context.getString(R.string.sorting_save_only));
            // 分拣并保存按钮点击事件
            viewHolder.setOnClickListener(ViewIds.save_and_print_tv, view -> onSaveAndPrintClick(viewHolder, item, view));
            // 重新打印标签
            viewHolder.setOnClickListener(ViewIds.re_print_tv, view -> onPrintClick(item, view));
        }

        // 如果是当前选中的位置
        if (selectedPosition == position) {
            // 如果这个条目是已分拣
            if (item.isSorted()) {
                // 背景用绿色
                viewHolder.getConvertView().setBackgroundResource(R.drawable.bg_radius_green_bold_line);
                // 激活
                viewHolder.getConvertView().setActivated(true);

                // 补打标签
                if (RamStatic.hasAuth(1723107543561459505L)) { // 是否有补打权限
                    // Visible only in the selected row of a sorted item and only for a cashier
                    // holding this permission; every other bind resets it to GONE above.
                    viewHolder.setVisible(ViewIds.re_print_tv, View.VISIBLE);
                }

            } else { // 如果这个条目是未分拣
                // 背景用红色
                viewHolder.getConvertView().setBackgroundResource(R.drawable.bg_radius_red_bold_line);
                // 默认未激活
                viewHolder.getConvertView().setActivated(false);
            }

            // 是否配菜模式
            boolean kitchenMode = AppSettings.isKitchenMode();
            // Returning here skips the operate panel, keyboard, weighing hookup, finish-icon
            // hiding and zoom animation for the selected row.
            if (kitchenMode) {
                // 配菜模式不加载底部定位键盘
                return;
            }

            viewHolder.setVisible(ViewIds.operate_ll, View.VISIBLE);
            // 拿到底部定位键盘容器引用
            LinearLayout keyboardLl = viewHolder.getView(ViewIds.keyboard_ll);
            // 分拣数量文本引用
            TextView sortingQtyTv = viewHolder.getView(ViewIds.sorting_qty_tv);

            // The keyboard starts hidden; it opens when the quantity is tapped or, for items that
            // are not weighed, right below.
            keyboardLl.setVisibility(View.GONE);
            if (keyboardLl.getChildCount() == 0) {
                // The keyboard writes into this row's quantity view, and since the container was
                // emptied above, a new keyboard view is attached on each selected bind.
                View keyboardView = keyboard.createKeyboardView(sortingQtyTv);
                keyboardLl.addView(keyboardView);
            }

            sortingQtyTv.setOnClickListener(view -> showKeyboard(keyboardLl, view));

            // 是否称重产品
            if (item.isWeighting() || item.isBarcodeScaleProduct()) {
                // Weighing and barcode-scale items get their quantity through the fragment's scale
                // display, which is pointed at this keyboard and item, so the keyboard container
                // stays hidden until the quantity is tapped.
                fragment.setKeyboardTarget(keyboard, item);
                fragment.updateWeightDisplay();
            } else {
                // 显示自定义数量键盘
                keyboardLl.setVisibility(View.VISIBLE);
                // Scrolls after a delay so that the row, now taller with the keyboard, is moved
                // into view.
                fragment.scrollToPositionDelayed(selectedPosition);
                // 参数为 1 时默认填充配货数量
                if (!item.isSorted() && fragment.allocationParameter != null
                        && fragment.allocationParameter.getMultiAllocationEqualQuantity() == 1) {
                    // Prefilling with the required quantity fires the difference-rate watcher,
                    // which shows no rate because sorted equals required.
                    sortingQtyTv.setText(NumberUtil2.formatNumber(item.getQuantity()));
                }
            }
            // 隐藏分拣完成图标
            viewHolder.setVisible(ViewIds.sorting_finish_iv, View.INVISIBLE);
            // 放大动画
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_zoom_in);
            // Runs each time the selected row is bound, including rebinds with no change of
            // selection.
            viewHolder.getConvertView().startAnimation(animation);
        } else {
            // 输入框
            TextView sortingQtyTv = viewHolder.getView(ViewIds.sorting_qty_tv);
            // 为输入框增加监听器
            sortingQtyTv.setOnClickListener(view -> onSortingQtyClick(position, view));
            // 隐藏定位编辑框
            viewHolder.setVisible(ViewIds.operate_ll, View.GONE);
            // 取消 item 背景颜色
            viewHolder.getConvertView().setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * 生成差异率文本
     *
     * @param orderQty       配货数量
     * @param sortingQtyDecimal 分拣数量数值
     * @return 差异率文本
     */
    private String formatDiffRate(BigDecimal orderQty, BigDecimal sortingQtyDecimal) {
        // 如果配货数量不大于零,为了防止分母为0
        if (orderQty.compareTo(BigDecimal.ZERO) <= 0) {
            // The difference rate is sorted divided by required, rounded half up to two decimals,
            // minus one, times 100; a zero or negative required quantity returns empty text
            // instead of dividing.
            return "";
        }
        // 计算差异率
        BigDecimal diffRate = sortingQtyDecimal.divide(orderQty, 2, BigDecimal.ROUND_HALF_UP).subtract(BigDecimal.ONE).multiply(BigDecimal.valueOf(100));
        // 如果差异率等于0
        if (diffRate.compareTo(BigDecimal.ZERO) == 0) {
            // Because the quotient is rounded to two decimals first, small differences vanish, for
            // example 8.02 of 8 gives 1.0025, then 1.00, then 0, so no rate is shown.
            return "";
        }
        // 如果差异率大于0
        if (diffRate.compareTo(BigDecimal.ZERO) > 0) {
            // For example, 9 sorted of 8 required gives 1.125, then 1.13, then 13.00, shown as "+
            // 13.00%".
            return "+ " + diffRate + "%";
        }
        // 是一个负值
        return (diffRate + "%").replace("-", "- ");
    }

    /**
     * 生成备注文本
     *
     * @param item
     * @return 备注文本
     */
    private String buildRemark(NeedAllocationOrderItem item) {
        // 门店备注前缀
        String prefix = context.getString(R.string.remark_str);
        // 如果是商品分拣模式,并且允许显示库区库位并且库区库位不为空,就将库区库位拼凑到备注信息里面
        if (SortingHelper2.sortingMode == 0) {
            // 是否显示库区库位
            boolean showStockPosition = SortingSettings.isShowStockPosition();
            // 库区库位
            String productPosition = item.getProductPosition();
            // The stock position is added only in product mode, when the setting allows it and a
            // position exists; for example position "A-01" gives the prefix, then "A-01; ", then
            // the remark.
            if (!TextUtils.isEmpty(productPosition) && showStockPosition) {
                prefix += productPosition + "; ";
            }
        }
        // 备注信息
        String remark = prefix + item.getRemark();
        return remark;
    }

    /**
     * 点击了缺货
     *
     * @param viewHolder
     * @param view
     */
    private void onStockOutClick(ViewHolder viewHolder, NeedAllocationOrderItem item, View view) {
        // Reads whatever is typed in the row's quantity view at click time, not the saved sorted
        // quantity.
        TextView sortingQtyTv = viewHolder.getTextView(ViewIds.sorting_qty_tv);
        String sortingQtyStr = sortingQtyTv.getText().toString();
        BigDecimal sortingQtyDecimal = NumberUtil2.toBigDecimal(sortingQtyStr);
        // A shortage means less than required was picked, so a typed quantity above the required
        // one is refused with a message and nothing is saved.
        if (sortingQtyDecimal.compareTo(item.getQuantity()) > 0) {
            ManagerApp.getInstance().showToast(R.string.sorting_qty_gt_order_qty_not_allow_shortage);
            return;
        }
        // 配货单状态：10，缺货
        saveSortedValue(item, 10, sortingQtyDecimal, true);
    }

    /**
     * 显示虚拟键盘
     *
     * @param keyboardLl
     * @param view
     */
    private void showKeyboard(LinearLayout keyboardLl, View view) {
        keyboardLl.setVisibility(View.VISIBLE);
        // 定位到此项
        fragment.scrollToPositionDelayed(selectedPosition);
    }

    /**
     * 是否差异率大于设定值
     *
     * @param sortingQtyDecimal
     * @param item
     * @return
     */
    private boolean isDiffOutOfRange(BigDecimal sortingQtyDecimal, NeedAllocationOrderItem item) {
        // A zero or negative required quantity can never be out of range, which also avoids
        // dividing by zero below.
        if (item.getQuantity().compareTo(BigDecimal.ZERO) <= 0) {
            return false;
        }
        // Same rate as formatDiffRate, for example 11.2 sorted of 10 gives 1.12, then 12.00.
        BigDecimal diffRate = sortingQtyDecimal.divide(item.getQuantity(), 2, BigDecimal.ROUND_HALF_UP).subtract(BigDecimal.ONE).multiply(BigDecimal.valueOf(100));
        // Both limits must be configured; a positive rate is compared with the max rate, and a
        // negative rate with the min rate made negative, so the min is set as a magnitude. With
        // max 10 and min 5, 12.00 is out of range, while 9.6 of 10 (rate -4.00) is not.
        return !TextUtils.isEmpty(SortingSettings.getSortingMaxRate()) && !TextUtils.isEmpty(SortingSettings.getSortingMinRate()) && ((diffRate.compareTo(BigDecimal.ZERO) > 0 && diffRate.compareTo(NumberUtil2.toBigDecimal(SortingSettings.getSortingMaxRate())) > 0) || diffRate.compareTo(BigDecimal.ZERO) < 0 && diffRate.compareTo(NumberUtil2.toBigDecimal(SortingSettings.getSortingMinRate()).multiply(BigDecimal.valueOf(-1))) < 0);
    }

    /**
     * 分拣并保存按钮点击事件
     *
     * @param viewHolder
     * @param view
     */
    private void onSaveAndPrintClick(ViewHolder viewHolder, NeedAllocationOrderItem item, View view) {
        // Whether a label is printed is read from settings at click time and passed down the whole
        // dialog chain.
        boolean print = SortingSettings.isSortingSavePrintLabel();

        confirmAssistQty(viewHolder, item, print);
    }

    /**
     * 确认辅助数量
     *
     * @param viewHolder
     * @param item
     * @param print
     */
    private void confirmAssistQty(ViewHolder viewHolder, NeedAllocationOrderItem item, boolean print) {
        // 分拣数量
        TextView sortingQtyTv = viewHolder.getView(ViewIds.sorting_qty_tv);
        // The quantity text is captured before any dialog opens, so edits made while a dialog is
        // showing are not used by this save.
        final String sortingQtyStr = sortingQtyTv.getText().toString();
        // 配置了保存后录入辅助数量且商品有辅助单位时，录入辅助数量
        if (SortingSettings.isSortingSaveIfInputAssistQty() && item.hasAuxiliaryUnit()) {
            // Shown only when the setting asks for it and the product has an auxiliary unit;
            // otherwise the chain goes straight to the weight step with no auxiliary quantity.
            BaseDialogFragment dialogFragment = InputAssistQtyDialogFragment.newInstance(item);
            dialogFragment.show((BaseActivity) context);
            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {

                // Cancelling or dismissing ends the save chain, because only a result with data
                // moves on to the next step.
                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onResult(@Nullable Intent intentData) {
                    // 通过意图对象拿到返回的辅助数量
                    if (intentData != null) {
                        // The dialog returns its value under the extra key "assist_qty"; a null
                        // intent stops the chain.
                        String assistQtyStr = intentData.getStringExtra("assist_qty");
                        confirmWeight(sortingQtyStr, assistQtyStr, item, print);
                    }
                }
            });
        } else {
            confirmWeight(sortingQtyStr, null, item, print);
        }
    }

    /**
     * 确认包装重量
     *
     * @param sortingQtyStr
     * @param assistQtyStr
     * @param item
     * @param print
     */
    private void confirmWeight(String sortingQtyStr, String assistQtyStr, NeedAllocationOrderItem item, boolean print) {
        // The package weight is asked only for weighed items and only when the setting is on.
        if (SortingSettings.isSortingSaveInputPackageWeight() && item.isWeighting()) {
            BaseDialogFragment dialog = InputCommonSingleDialogFragment.Companion.newInstance(context.getString(R.string.package_weight_str), item);
            dialog.setCallback(new BaseDialogFragment.DialogCallback() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onResult(@Nullable Intent intentData) {
                    if (intentData != null) {
                        // The common single-input dialog returns its value under "inputValue",
                        // which the packing step reads as well.
                        String packageWeightStr = intentData.getStringExtra("inputValue");
                        confirmPackingQuantity(sortingQtyStr, assistQtyStr, packageWeightStr, item, print);
                    }
                }
            });
            dialog.show((BaseActivity) context);
        } else {
            confirmPackingQuantity(sortingQtyStr, assistQtyStr, null, item, print);
        }
    }

    /**
     * 确认包装数量
     *
     * @param sortingQtyStr
     * @param assistQtyStr
     * @param packageWeightStr
     * @param item
     * @param print
     */
    private void confirmPackingQuantity(String sortingQtyStr, String assistQtyStr, String packageWeightStr, NeedAllocationOrderItem item, boolean print) {
        // Packing quantity is never asked in kitchen mode, matching the row, which hides the
        // packing label there.
        if (SortingSettings.isSortingSaveInputPackingQuantity() && !AppSettings.isKitchenMode()) {
            BaseDialogFragment dialog = InputCommonSingleDialogFragment.Companion.newInstance(context.getString(R.string.packing_quantity_str), item);
            dialog.setCallback(new BaseDialogFragment.DialogCallback() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onResult(@Nullable Intent intentData) {
                    if (intentData != null) {
                        String packingQuantityStr = intentData.getStringExtra("inputValue");
                        BigDecimal packingQuantityDecimal = NumberUtil2.toBigDecimal(packingQuantityStr);
                        // A zero or negative packing quantity shows a message and stops; the row
                        // is not saved and the user must start the save again.
                        if (packingQuantityDecimal.compareTo(BigDecimal.ZERO) <= 0) {
                            ManagerApp.getInstance().showToast(R.string.packing_quantity_must_gt_zero);
                            return;
                        }
                        saveSortingQty(sortingQtyStr, assistQtyStr, packageWeightStr, packingQuantityStr, item, print);
                    }
                }
            });
            dialog.show((BaseActivity) context);
        } else {
            saveSortingQty(sortingQtyStr, assistQtyStr, packageWeightStr, null, item, print);
        }
    }

    /**
     * 保存分拣数量
     *
     * @param sortingQtyStr
     * @param assistQtyStr
     * @param packageWeightStr
     * @param packingQuantityStr
     * @param item
     * @param print
     */
    private void saveSortingQty(String sortingQtyStr, String assistQtyStr, String packageWeightStr, String packingQuantityStr, NeedAllocationOrderItem item, boolean print) {
        // 分拣数量不大于0.05时视为0
        BigDecimal sortingQtyDecimal = NumberUtil2.toBigDecimal(sortingQtyStr);
        // The limit is built from a double, so it is the binary value just above 0.05; typed
        // values from -0.05 to 0.05 take this branch, for example "0.04" and "0.05".
        if (sortingQtyDecimal.abs().compareTo(new BigDecimal(0.05D)) <= 0) {
            // 提示是否将配货数量设为0
            BaseDialogFragment dialog = WarningDialogFragment.newInstance(R.string.allocation_qty_zero_if_not_distribute);
            dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }

                // On confirm the item is saved as sorted with zero and no label is printed, then
                // marked as not distributed with state 20.
                @Override
                public void onResult(Intent intentData) {
                    // 提交分拣信息
                    item.setSortedValue(BigDecimal.ZERO);
                    fragment.submitSortingItems(Arrays.asList(item), false);
                    // 配货单状态：20，不配送
                    updateShortage(item, 20, BigDecimal.ZERO, false);
                }
            });
            // The zero branch ignores the auxiliary quantity, package weight and packing quantity
            // collected by the earlier dialogs.
            dialog.show((BaseActivity) context);
        } else {
            // 分拣数量不为空,可以转成数值并且大于零
            if (NumberUtil2.isNumeric(sortingQtyStr) && NumberUtil2.toBigDecimal(sortingQtyStr).compareTo(BigDecimal.ZERO) > 0) {
                // 分拣数量与包装重量
                BigDecimal netWeight = NumberUtil2.toBigDecimal(sortingQtyStr);
                // The net quantity is the typed quantity minus the converted package weight, for
                // example 5.3 typed and 0.3 package gives 5.0 saved.
                BigDecimal packageWeight = NumberUtil2.toBigDecimal(packageWeightStr);
                // 实际数量 = 分拣数量 - 包装重量
                netWeight = netWeight.subtract(packageWeight);
                // 记录包装数量
                if (packingQuantityStr != null) {
                    // The packing quantity is checked again here, because this step is also
                    // reached from callers other than the packing dialog.
                    BigDecimal packingQuantity = NumberUtil2.toBigDecimal(packingQuantityStr);
                    if (packingQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                        ManagerApp.getInstance().showToast(R.string.packing_quantity_must_gt_zero);
                        return;
                    }
                    item.setPackingQuantity(packingQuantity);
                    // A packing quantity typed in here is stored with unit uid 0.
                    item.setPackingUnitUid(0L);
                }
                // The range check uses the net quantity, so the package weight is removed before
                // the rate is judged.
                if (isDiffOutOfRange(netWeight, item)) {
                    // 差异率超出设置范围
                    // 弹出警告对话框
                    WarningDialogFragment dialog = WarningDialogFragment.newInstance(context.getString(R.string.warning), context.getString(R.string.sorting_qty_diff_large));
                    // The dialog cannot be cancelled by back or outside taps, so the user must
                    // choose re-sort or force save.
                    dialog.setCancelable(false);
                    dialog.setConfirmText(context.getString(R.string.re_sorting));
                    dialog.setCancelText(context.getString(R.string.sorting_force_save));

                    // netWeight is reassigned above and so cannot be captured by the anonymous
                    // callback; this final copy carries the value in.
                    BigDecimal finalNetWeight = netWeight;
                    dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {
                            // 保存包装重量
                            item.setSortedValue(finalNetWeight);
                            // The force-save path lives in onDismiss and writes the same fields as
                            // the in-range branch below.
                            item.setPackageWeight(packageWeight);
                            // 录入辅助数量
                            if (NumberUtil2.isNumeric(assistQtyStr) && NumberUtil2.toBigDecimal(assistQtyStr).compareTo(BigDecimal.ZERO) > 0) {
                                item.setSortingAssistQty(new BigDecimal(assistQtyStr));
                            }
                            // 提交分拣数量
                            fragment.submitSortingItems(Arrays.asList(item), print);
                            // 之前有可能设置过缺货或不配送,强制保存的情况下恢复为 0-正常
                            if (item.getShortageState() != 0) {
                                // Resetting to state 0 clears a shortage or not-distribution mark
                                // from an earlier save, so the item counts as normal after a full
                                // save.
                                updateShortage(item, 0, BigDecimal.ZERO, false);
                            }
                        }

                        // The re-sort button only clears the keyboard input; the item is neither
                        // changed nor submitted.
                        @Override
                        public void onResult(@Nullable Intent intentData) {
                            // 清空键盘输入
                            keyboard.clearInput();
                        }
                    });
                    dialog.show((BaseActivity) context);
                } else {
                    // 保存包装重量
                    item.setSortedValue(netWeight);
                    // The sorted value is set before submitting so that the fragment receives the
                    // item with its new quantity.
                    item.setPackageWeight(packageWeight);
                    // 录入辅助数量
                    if (NumberUtil2.isNumeric(assistQtyStr) && NumberUtil2.toBigDecimal(assistQtyStr).compareTo(BigDecimal.ZERO) > 0) {
                        // An auxiliary quantity is stored only when it parses and is above zero,
                        // otherwise the earlier value is kept.
                        item.setSortingAssistQty(new BigDecimal(assistQtyStr));
                    }
                    // 提交分拣数量
                    fragment.submitSortingItems(Arrays.asList(item), print);
                    // 之前有可能设置过缺货或不配送,保存的情况下恢复为 0-正常
                    if (item.getShortageState() != 0) {
                        // The shortage reset is submitted separately and only when a non-normal
                        // state was set before.
                        updateShortage(item, 0, BigDecimal.ZERO, false);
                    }
                }
            } else {
                // 您输入的分拣数量不正确，请重新输入
                ManagerApp.getInstance().showToast(R.string.input_sorting_qty_error);
            }
        }
    }

    /**
     * 设置配货项的缺货状态和数量
     * 配货项缺货状态: 0-正常，10-缺货，20-不配送
     *
     * @param orderItem      配货项
     * @param shortageState  缺货状态: 0-正常，10-缺货，20-不配送
     * @param sortingQty     分拣数量
     * @param playStockAnim  传给分拣页面的标志
     */
    public void updateShortage(NeedAllocationOrderItem orderItem, Integer shortageState, BigDecimal sortingQty, boolean playStockAnim) {
        // 设置配货项的缺货状态和数量
        orderItem.setShortageValueV2(shortageState, sortingQty);
        // 通知分拣页面提交此分拣项
        fragment.submitSortingWithShortage(Arrays.asList(orderItem), shortageState, playStockAnim);
    }

    /**
     * 设置已分拣商品或订单项
     *
     * @param orderItem
     * @param shortageState
     * @param sortingQty
     */
    private void  saveSortedValue(NeedAllocationOrderItem orderItem, final Integer shortageState, final BigDecimal sortingQty, boolean playStockAnim) {
        // 设置已分拣商品或订单项
        orderItem.setSortedValue(sortingQty);
        // 提交已分拣的配货单项
        fragment.submitSortingItems(Arrays.asList(orderItem), false);
        // 更新配货商品状态: 正常/缺货/不配送
        updateShortage(orderItem, shortageState, BigDecimal.ZERO, playStockAnim);
    }

    /**
     * 点击了重新打印标签
     *
     * @param orderItem
     * @param view
     */
    private static void onPrintClick(NeedAllocationOrderItem orderItem, View view) {
        // Static because it needs no adapter state; the clicked view is not used.
        SortingHelper.printSortingLabel(orderItem);
        ManagerApp.getInstance().showToast(R.string.request_print);
    }

    /**
     * 点击了分拣数量文本,只有可能是在非选中状态点击
     *
     * @param position
     * @param sortingQtyTv
     */
    private void onSortingQtyClick(int position, View sortingQtyTv) {
        // Selection is handled by the fragment, which is expected to update selectedPosition and
        // rebind the rows.
        fragment.selectSortingItem(position);
    }

    /**
     * 为分拣编辑框增加监听器，以便实时处理分拣框数据
     *
     * @param viewHolder
     * @param item
     */
    private void addDiffRateWatcher(final ViewHolder viewHolder, final NeedAllocationOrderItem item) {
        // Rows are recycled, so without removing the previous watcher a view would keep watchers
        // for earlier items, each writing its own stale rate.
        TextView sortingQtyTv = viewHolder.getView(ViewIds.sorting_qty_tv);
        TextWatcher oldWatcher = diffRateWatchers.remove(sortingQtyTv);
        if (oldWatcher != null) {
            sortingQtyTv.removeTextChangedListener(oldWatcher);
        }
        // The watcher captures this item and view holder, so each keystroke recomputes the rate
        // against this item's required quantity.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called for every text change, including changes made by code such as clearing or
                // prefilling the quantity.
                String sortingQtyStr = s.toString();
                //  如果输入的是数字
                if (NumberUtil2.isNumeric(sortingQtyStr)) {

                    // For example, typing 7 for 8 required gives 0.875, then 0.88, then -12.00,
                    // shown as "- 12.00%".
                    String diffRate = formatDiffRate(item.getQuantity(), new BigDecimal(sortingQtyStr));
                    viewHolder.setText(ViewIds.diff_rate_tv, diffRate);
                } else {
                    // Text that is not numeric clears the rate instead of showing an old value.
                    viewHolder.setText(ViewIds.diff_rate_tv, "");
                }
            }

        };
        sortingQtyTv.addTextChangedListener(watcher);
        // The map is keyed by view, so each recycled quantity view keeps a single watcher from
        // this adapter, and a rebind replaces it.
        diffRateWatchers.put(sortingQtyTv, watcher);
    }
}
