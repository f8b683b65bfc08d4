/*
 * Settings page for sorting parameters: maximum and minimum rate, pre-box number, a list of weight
 * conversion parameters (a value plus a unit name), and a density-dpi field that stays hidden
 * until a long press. onCreateView inflates the layout, binds views, then runs initViews and
 * initData in that order, so every bound field exists before initData touches it. The conversion
 * list is loaded from SortingSettings, edited only in memory by the add form and the per-row
 * remove buttons, and written back, together with the text fields, only when saveParams runs.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.valririo_pos_android_new.mo.ConversionParam;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.view.ListViewForScrollView;

import app.barcode.DisplayUtil;
import app.config.RamStatic;
import app.db.ProductUnitDao;
import app.kitchen.AppSettings;
import allocation.helper.SortingSettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SettingParamFragment extends SettingFragment {
    @BindView(R.id.param_lv)
    ListViewForScrollView paramLv;
    @BindView(R.id.conversion_param_et)
    EditText conversionParamEt;
    @BindView(R.id.product_unit_name_tv)
    TextView productUnitNameTv;
    @BindView(R.id.add_tv)
    TextView addTv;
    @BindView(R.id.max_rate_et)
    EditText maxRateEt;
    @BindView(R.id.min_rate_et)
    EditText minRateEt;
    @BindView(R.id.remove_iv)
    ImageView removeIv;
    @BindView(R.id.unit_sp)
    Spinner unitSp;
    @BindView(R.id.add_param_ll)
    LinearLayout addParamLl;

    @BindView(R.id.open_dp_tv)
    TextView openDpTv;
    @BindView(R.id.dp_et)
    EditText dpEt;
    @BindView(R.id.dp_info_tv)
    TextView dpInfoTv;
    @BindView(R.id.pre_box_et)
    EditText preBoxEt;

    /**
     * Loaded in initData and handed to the adapter, so adds and removes on this list show up after
     * notifyDataSetChanged without rebuilding the adapter.
     */
    private List<ConversionParam> paramList;
    private CommonAdapter<ConversionParam> paramAdapter;

    /**
     * Rows reuse the add form's view ids, but the value field is disabled and the spinner and save
     * button are hidden, so each row can only be removed.
     */
    private void setupParamAdapter() {
        paramAdapter = new CommonAdapter<ConversionParam>(getActivity(), paramList, R.layout.item_setting_param) {
            @Override
            public void convert(ViewHolder viewHolder, ConversionParam conversionParam, final int position) {
                viewHolder.setEditText(R.id.conversion_param_et, conversionParam.getValue().toString());
                viewHolder.getView(R.id.conversion_param_et).setEnabled(false);
                viewHolder.setText(R.id.product_unit_name_tv, conversionParam.getUnitName());
                viewHolder.setVisible(R.id.unit_sp, View.GONE);
                viewHolder.setVisible(R.id.save_tv, View.GONE);
                viewHolder.setViewOnClickListener(R.id.remove_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position passed to this bind; notifyDataSetChanged
                        // rebinds the rows, so later clicks use the shifted positions (removing
                        // index 0 of three items leaves the former index 1 bound at 0).
                        paramList.remove(position);
                        paramAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        paramLv.setAdapter(paramAdapter);
    }

    @Override
    public void saveParams() {
        SortingSettings.setSortingMaxRate(maxRateEt.getText().toString());
        SortingSettings.setSortingMinRate(minRateEt.getText().toString());
        SortingSettings.setWeightConversionParams(paramList);
        SortingSettings.setPreBoxNumber(preBoxEt.getText().toString());
    }

    protected void initData() {
        // paramList must be assigned before setupParamAdapter, because the adapter captures this
        // list reference.
        paramList = SortingSettings.getWeightConversionParams();
        maxRateEt.setText(SortingSettings.getSortingMaxRate());
        minRateEt.setText(SortingSettings.getSortingMinRate());
        setupParamAdapter();
        // In the top-level add form the unit comes from the spinner, so the remove icon and the
        // unit label are not needed there.
        removeIv.setVisibility(View.INVISIBLE);
        productUnitNameTv.setVisibility(View.GONE);
        List<String> units = new ArrayList<>();
        // The spinner offers every unit name from ProductUnitDao in query order; with no units it
        // has no selected item, and saving is refused at the isNumeric/selection check.
        List<SyncProductUnit> syncProductUnits = ProductUnitDao.getInstance().queryAll();
        for (SyncProductUnit syncProductUnit : syncProductUnits) {
            units.add(syncProductUnit.getName());
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, units);
        unitSp.setAdapter(arrayAdapter);
        // Selection needs no handling here; the chosen item is read only when save_tv is clicked.
        unitSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The add form stays hidden until add_tv is clicked.
        addParamLl.setVisibility(View.GONE);

        // A long press reveals the dpi field and a line showing screen height and width in dp,
        // device model and brand, and the stored target density.
        openDpTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dpEt.setVisibility(View.VISIBLE);
                dpInfoTv.setVisibility(View.VISIBLE);

                Resources resources = getContext().getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();

                String info = "heightDp:" + DisplayUtil.pxToDp(getContext(), dm.heightPixels) + ",widthDp"
                        + DisplayUtil.pxToDp(getContext(), dm.widthPixels) + ",model:" + Build.MODEL + ",brand:" + Build.BRAND;

                info += " DensityDpi:" + AppSettings.getTargetDensityDpi();

                dpInfoTv.setText(info);

                dpEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Integer.parseInt throws NumberFormatException for text that is not an
                        // integer; empty text leaves the current value untouched.
                        if (!TextUtils.isEmpty(s)) {
                            RamStatic.targetDensityDpi = Integer.parseInt(s.toString());
                            // The same value is kept in RamStatic for the running app and
                            // persisted through AppSettings.
                            AppSettings.setTargetDensityDpi(RamStatic.targetDensityDpi);
                        }
                    }
                });

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // Set before any TextWatcher is attached (watchers are added only on long press), so
        // filling the field does not write the setting back.
        dpEt.setText(RamStatic.targetDensityDpi + "");

        preBoxEt.setText(SortingSettings.getPreBoxNumber());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_param, container, false);
        ButterKnife.bind(this, rootView);
        // Views must be bound before initViews and initData, which read the bound fields.
        initViews();
        initData();
        return rootView;
    }

    @OnClick({R.id.add_tv, R.id.save_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_tv:
                addParamLl.setVisibility(View.VISIBLE);
                break;
            case R.id.save_tv:
                // The value must pass NumberUtil2.isNumeric and a unit must be selected before a
                // BigDecimal is built; otherwise an error toast is shown and nothing is added.
                String valueStr = conversionParamEt.getText().toString().trim();
                if (NumberUtil2.isNumeric(valueStr) && unitSp.getSelectedItem() != null) {
                    String unitName = unitSp.getSelectedItem().toString();
                    BigDecimal value = new BigDecimal(valueStr);

                    ConversionParam conversionParam = new ConversionParam(value, unitName);

                    // An entry equal to one already in the list is refused with a toast naming the
                    // unit; on success the form closes, but the typed value stays in the field.
                    if (!paramList.contains(conversionParam)) {
                        paramList.add(conversionParam);
                        paramAdapter.notifyDataSetChanged();
                        addParamLl.setVisibility(View.GONE);
                    } else {
                        showToast(unitName + getString(R.string.conversion_param_exist));
                    }
                } else {
                    showToast(getString(R.string.conversion_param_error));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
