/*
 * Fills a list with hung receipts, one row per receipt, showing a label, the receipt time and a
 * group subtotal rather than the receipt's own amount. Groups come from shared RamStatic state:
 * from the same-id map when restaurant areas are loaded, otherwise from matching mark numbers. A
 * selected receipt, set from outside, is shown as the activated row.
 */
package app.vallador;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.config.CurrencyConfig;
import app.config.RamStatic;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import app.resource.ResourceHelper;
import app.log.AppLog;

public class HangReceiptAdapter extends BaseAdapter {

    private List<HangReceipt> receipts;
    private HangReceipt selectedReceipt;

    public HangReceiptAdapter(List<HangReceipt> receipts) {
        this.receipts = receipts;
    }

    @Override
    public int getCount() {
        return receipts.size();
    }

    @Override
    public Object getItem(int position) {
        return receipts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_hang_order, null);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
        }

        HangReceipt receipt = receipts.get(position);
        // The label and time are rebound only when the holder is not already showing an equal
        // receipt. The subtotal and activated state below are refreshed on every call.
        if (viewHolder.receipt != null && viewHolder.receipt.equals(receipt)) {
        } else {
            viewHolder.bind(receipt);
        }

        List<HangReceipt> sameIdReceipts;
        // With same-id keys present, rows are grouped by sameId. Otherwise they are grouped by
        // mark number, case-insensitive, across all hung receipts. A receipt without a mark
        // number stands alone.
        if (CollectionUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            AppLog.info("ManagerComm.sameIdMap = " + RamStatic.hangReceiptsBySameId);
            // If the map has no entry for this receipt's sameId, the group is null and the
            // subtotal stays zero.
            sameIdReceipts = RamStatic.hangReceiptsBySameId.get(receipt.getSameId());
        } else {
            sameIdReceipts = new LinkedList<>();
            String markNO = receipt.getMarkNO();
            for (HangReceipt hangReceipt : RamStatic.hangReceipts) {
                // For example, mark numbers a12 and A12 fall in one group, while a receipt with a
                // null mark number matches only itself, by identity.
                if (markNO == null ? hangReceipt == receipt
                        : markNO.equalsIgnoreCase(hangReceipt.getMarkNO())) {
                    sameIdReceipts.add(hangReceipt);
                }
            }
        }

        // Every row of a group shows the same total. For example, two grouped receipts of 10.00
        // and 5.50 both display the currency symbol followed by the formatted 15.50.
        BigDecimal subtotal = BigDecimal.ZERO;
        if (CollectionUtil.isNotEmpty(sameIdReceipts)) {
            for (HangReceipt o : sameIdReceipts) {
                subtotal = subtotal.add(o.getAmount());
            }
        }

        AppLog.info("subtotal = " + subtotal);
        String amountStr = CurrencyConfig.symbol + NumberUtil2.format(subtotal);
        viewHolder.amountTv.setText(amountStr);

        if (selectedReceipt != null && selectedReceipt.equals(receipt)) {
            convertView.setActivated(true);
        } else {
            convertView.setActivated(false);
        }

        return convertView;
    }

    /**
     * Takes effect only when rows are next drawn, because this setter does not refresh the list
     * itself. getView compares receipts with equals.
     */
    public void setSelectedReceipt(HangReceipt selectedReceipt) {
        this.selectedReceipt = selectedReceipt;
    }

    /**
     * Caches the row's text views and the receipt last bound to them, which getView uses to skip
     * rebinding an equal receipt.
     */
    class ViewHolder {
        TextView numberTv;
        TextView datetimeTv;
        TextView amountTv;
        HangReceipt receipt;

        ViewHolder(View view) {
            numberTv = (TextView) view.findViewById(R.id.number_tv);
            datetimeTv = (TextView) view.findViewById(R.id.datetime_tv);
            amountTv = (TextView) view.findViewById(R.id.amount_tv);
        }

        void bind(HangReceipt receipt) {
            String markNO = receipt.getMarkNO();
            // The mark number is only shown when receipts are not grouped by same id
            if (StringUtils.isBlank(markNO)
                    || markNO.equals("0")
                    || !CollectionUtil.isEmpty(RamStatic.restaurantAreas)) {
                // Web orders get a bracketed delivery label. Other receipts name their tables, or
                // show 0 when they have none.
                if (!TextUtils.isEmpty(receipt.getWebOrderNo())) {
                    String number = "[" + ResourceHelper.getString(R.string.delivery_self) + "]";
                    numberTv.setText(number);
                } else {
                    List<SdkRestaurantTable> sdkRestaurantTables = receipt.getSdkRestaurantTables();
                    if (CollectionUtil.isNotEmpty(sdkRestaurantTables)) {
                        StringBuilder name;
                        name = new StringBuilder(32);
                        // The area name is taken from the first table only. For example, area Hall
                        // with tables 1 and 2 and show name VIP gives Hall -- 1,2(VIP).
                        name.append(sdkRestaurantTables.get(0).getRestaurantAreaName()).append(" -- ");
                        for (SdkRestaurantTable table : sdkRestaurantTables) {
                            name.append(table.getName()).append(",");
                        }
                        // Because the table list is non-empty, the builder always ends with a
                        // comma at this point, and this step removes it.
                        if (name.length() > 0) {
                            name.deleteCharAt(name.length() - 1);
                        }
                        if (!TextUtils.isEmpty(receipt.getShowName())) {
                            name.append("(").append(receipt.getShowName()).append(")");
                        }
                        numberTv.setText(name.toString());
                    } else {
                        numberTv.setText("0");
                    }
                }
            } else {
                numberTv.setText(markNO);
            }
            datetimeTv.setText(receipt.getDatetime());
            this.receipt = receipt;
        }
    }
}
