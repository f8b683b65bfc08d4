/*
 * Builds a form from its arguments and from setters that are read only in onCreateView, so they
 * must be called before the view is created. On OK the guest count, if asked and typed, is written
 * to the current sale's hang receipt. The other inputs go into a TableInputConfigVo, the fragment
 * removes itself, and only then is the listener called. Cancel removes the fragment without
 * calling the listener. A title tap opens a multi-choice dialog whose confirmed ticks replace the
 * hang receipt's tables and the title text.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.TableInputConfigVo;

/**
 * What goes with dishes added to a table's hung sale: the number of guests (when asked; it is
 * kept on the sale's hang receipt), the guest's name, a remark and whether the kitchen slip
 * prints. The commit listener gets them. While the tables may be changed, a tap on the title
 * picks the hang receipt's tables among the store's.
 */
public class TableCommitInputFragment extends BaseFragment {
    /**
     * Bundle keys under which newInstance stores its arguments for onCreateView.
     */
    private static final String ARG_CNT = "cnt";
    private static final String ARG_TITLE = "title";
    private static final String ARG_PEOPLE_CNT_INPUT = "peopleCntInput";

    public interface OnCommitListener {
        void onCommit(TableInputConfigVo vo);
    }

    /**
     * Whether an empty guest count blocks OK. It matters only when the count is asked for.
     */
    private boolean cntRequired = true;
    /**
     * Both default to false, so the remark stays hidden and the print box unticked unless set.
     */
    private boolean remarkVisible;
    private boolean printChecked;
    /**
     * Defaults to true, so the title is tappable unless turned off before the view is built.
     */
    private boolean tableChangeable = true;
    private OnCommitListener listener;

    /** peopleCntInput: 1 asks for the number of guests, 0 leaves it out. */
    public static TableCommitInputFragment newInstance(int cnt, String title, int peopleCntInput) {
        // cnt prefills the guest count only when it is above zero.
        TableCommitInputFragment fragment = new TableCommitInputFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CNT, cnt);
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_PEOPLE_CNT_INPUT, peopleCntInput);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCntRequired(boolean cntRequired) {
        this.cntRequired = cntRequired;
    }

    public void setRemarkVisible(boolean remarkVisible) {
        this.remarkVisible = remarkVisible;
    }

    public void setPrintChecked(boolean printChecked) {
        this.printChecked = printChecked;
    }

    public void setTableChangeable(boolean tableChangeable) {
        this.tableChangeable = tableChangeable;
    }

    public void setOnCommitListener(OnCommitListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_table_commit_input, container, false);
        Bundle args = requireArguments();
        TextView titleTv = rootView.findViewById(R.id.table_commit_title_tv);
        titleTv.setText(args.getString(ARG_TITLE));
        // Read once here; changing it after the view exists neither adds nor removes the title
        // listener.
        if (tableChangeable) {
            titleTv.setOnClickListener(v -> pickTables(titleTv));
        }
        // Any value other than 1 hides the guest-count field.
        boolean askCnt = args.getInt(ARG_PEOPLE_CNT_INPUT) == 1;
        EditText cntEt = rootView.findViewById(R.id.table_commit_cnt_et);
        cntEt.setVisibility(askCnt ? View.VISIBLE : View.GONE);
        // A cnt of 0 or less leaves the field empty, showing its hint rather than "0".
        if (args.getInt(ARG_CNT) > 0) {
            cntEt.setText(String.valueOf(args.getInt(ARG_CNT)));
        }
        EditText nameEt = rootView.findViewById(R.id.table_commit_name_et);
        EditText remarkEt = rootView.findViewById(R.id.table_commit_remark_et);
        remarkEt.setVisibility(remarkVisible ? View.VISIBLE : View.GONE);
        CheckBox printCb = rootView.findViewById(R.id.table_commit_print_cb);
        printCb.setChecked(printChecked);
        rootView.findViewById(R.id.table_commit_ok_btn).setOnClickListener(v -> {
            String cnt = cntEt.getText().toString().trim();
            // When askCnt is false the count is neither checked nor saved, so a hidden field never
            // blocks OK. When cntRequired is false, an empty count passes.
            if (askCnt && TextUtils.isEmpty(cnt) && cntRequired) {
                showToast(R.string.table_commit_cnt_hint);
                return;
            }
            if (askCnt && !TextUtils.isEmpty(cnt) && RamStatic.currentSale.hangReceipt != null) {
                // Written only when a count was typed and a hang receipt exists; otherwise the
                // receipt's count keeps its old value.
                RamStatic.currentSale.hangReceipt.setCnt(Integer.parseInt(cnt));
            }
            TableInputConfigVo vo = new TableInputConfigVo();
            vo.setName(nameEt.getText().toString().trim());
            vo.setRemark(remarkEt.getText().toString().trim());
            vo.setPrint(printCb.isChecked());
            // The form is removed before the listener runs, so whatever the listener opens appears
            // with this form already gone.
            removeSelf();
            if (listener != null) {
                listener.onCommit(vo);
            }
        });
        rootView.findViewById(R.id.table_commit_cancel_btn).setOnClickListener(v -> removeSelf());
        return rootView;
    }

    /** The store's tables in use, the receipt's own ticked; the ones kept become its tables and the title. */
    private void pickTables(TextView titleTv) {
        // Without a hang receipt there is nothing to re-table, so the tap does nothing.
        if (RamStatic.currentSale.hangReceipt == null) {
            return;
        }
        // tables and names are filled together, so index i names tables.get(i) in both lists and
        // in checked.
        List<SdkRestaurantTable> tables = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (SdkRestaurantArea area : RamStatic.restaurantAreas) {
            for (SdkRestaurantTable table : area.getSdkRestaurantTables()) {
                if (table.getEnable() == 1) {
                    tables.add(table);
                    names.add(area.getName() + " -- " + table.getName());
                }
            }
        }
        List<SdkRestaurantTable> current = RamStatic.currentSale.hangReceipt.getSdkRestaurantTables();
        boolean[] checked = new boolean[tables.size()];
        for (int i = 0; i < tables.size(); i++) {
            // A receipt with no table list counts as having none, so no row starts ticked.
            for (SdkRestaurantTable table : current == null ? new ArrayList<SdkRestaurantTable>() : current) {
                // The OR keeps a row ticked once any of the receipt's tables matches its uid.
                checked[i] |= table.getUid() == tables.get(i).getUid();
            }
        }
        // The multi-choice listener writes straight into checked, so OK reads the final ticks.
        // Cancel discards them, since checked is local to this call.
        new AlertDialog.Builder(requireContext()).setTitle(R.string.table_commit_pick_table)
                .setMultiChoiceItems(names.toArray(new String[0]), checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    List<SdkRestaurantTable> picked = new ArrayList<>();
                    StringBuilder title = new StringBuilder();
                    for (int i = 0; i < tables.size(); i++) {
                        if (checked[i]) {
                            picked.add(tables.get(i));
                            // The title joins the ticked rows' labels; ticking Hall's tables 1 and
                            // 2 gives "Hall -- 1,Hall -- 2".
                            title.append(title.length() == 0 ? "" : ",").append(names.get(i));
                        }
                    }
                    // Confirming with nothing ticked leaves both the receipt's tables and the
                    // title unchanged.
                    if (!picked.isEmpty()) {
                        RamStatic.currentSale.hangReceipt.setSdkRestaurantTables(picked);
                        titleTv.setText(title);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
