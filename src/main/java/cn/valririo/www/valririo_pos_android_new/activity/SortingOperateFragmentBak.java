/*
 * Fragment for sorting one order item: it shows the requested quantity and unit, takes the sorted
 * quantity from an on-screen keypad or a connected scale, and prints a label for it. onCreateView
 * reads the screen type and item from the arguments, inflates one of two layouts, binds views,
 * registers on the event bus and calls bindOrderItem. onViewCreated then opens the scale and shows
 * only the tare and zero buttons the scale supports. Keypad and scale events both write into
 * inputBuffer and sortingQtyEt, whose text the OK key validates and passes to printLabel;
 * onDestroyView unbinds, unregisters and closes the scale.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.PosState;
import cn.valririo.www.data.ProductManager;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.hardware.scale.ScaleDevice;
import cn.valririo.www.hardware.printer.job.LabelPrintEvent;
import cn.valririo.www.hardware.printer.job.ProductPrintEvent;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.util.NumberFormatter;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.valririo_pos_android_new.config.UserConfig;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.common.KeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.service.job.ServiceBus;
import cn.valririo.www.vo.SdkProduct;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.toolbox.NetworkImageView;
import com.squareup.otto.Subscribe;

import app.scale.ScaleManager;

import java.math.BigDecimal;
import java.util.Arrays;

/*
 * 商品拣货fragment
 */
public class SortingOperateFragmentBak extends BaseFragment {

    @Bind(R.id.product_name_tv)
    TextView productNameTv;
    @Bind(R.id.store_name_tv)
    TextView storeNameTv;
    @Bind(R.id.order_qty_tv)
    TextView orderQtyTv;
    @Bind(R.id.sorting_qty_et)
    EditText sortingQtyEt;
    @Bind(R.id.label_print_tv)
    TextView labelPrintTv;
    @Bind(R.id.full_screen_iv)
    ImageView fullScreenIv;
    @Bind(R.id.unit_name_tv)
    TextView unitNameTv;
    @Bind(R.id.img_iv)
    NetworkImageView imgIv;

    @Bind(R.id.finish_rv)
    RelativeLayout finishRv;
    @Bind(R.id.finish_av)
    LottieAnimationView finishAv;
    @Bind(R.id.finish_img_rv)
    RelativeLayout finishImgRv;
    @Bind(R.id.peeling_tv)
    TextView peelingTv;
    @Bind(R.id.clear_weight_tv)
    TextView clearWeightTv;

    /**
     * 0 selects the normal layout and 1 the full-screen layout; only type 1 shows the finish
     * overlay.
     */
    private int screenType;
    private NeedAllocationOrderItem orderItem;
    private ScaleDevice scaleDevice;
    private boolean scaleEnabled = true;
    /**
     * Holds the keys typed or the latest formatted weight; its text is what the OK key parses as
     * the sorted quantity.
     */
    private StringBuffer inputBuffer = new StringBuffer();
    /**
     * Holds the last accepted scale reading; readings equal to it are ignored, and bindOrderItem
     * resets it to zero for each item.
     */
    private BigDecimal lastWeight = BigDecimal.ZERO;
    private BigDecimal realWeight = BigDecimal.ZERO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defaults to the normal layout when no arguments were passed.
        screenType = 0;
        if (null != getArguments()) {
            screenType = getArguments().getInt("args_screen_type");
            orderItem = (NeedAllocationOrderItem) getArguments().getSerializable("args_product_request_item ");
        }
        switch (screenType) {
            case 0:
                rootView = inflater.inflate(R.layout.fragment_sorting_operate_bak, container, false);
                break;
            case 1:
                rootView = inflater.inflate(R.layout.fragment_sorting_operate_full_screen, container, false);
                break;
            default:
                break;
        }
        // Binding must follow inflation and come before bindOrderItem, which writes to the bound
        // views.
        ButterKnife.bind(this, rootView);

        // Registration lets onKeyboardEvent and onScaleEvent receive bus events; unregisterBus in
        // onDestroyView undoes it.
        registerBus();

        // The keypad child fragment is the source of the InputEvents handled below; replace keeps
        // a single instance in keyBoard_fl.
        KeyboardFragment keyboardFragment = new KeyboardFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.keyBoard_fl, keyboardFragment, keyboardFragment.getClass().getName()).commit();

        bindOrderItem(orderItem);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so the tare and zero views are already bound here.
        super.onViewCreated(view, savedInstanceState);

        if (scaleEnabled) {
            scaleDevice = ScaleManager.getScaleDevice();
            if (scaleDevice != null) {
                scaleDevice.open();
            }
        }

        // Without a scale, both buttons are hidden, so the tare and zero cases in onViewClicked
        // can only be reached when a device is present.
        if (scaleEnabled && scaleDevice != null) {
            // bit 2: zeroing supported, bit 1: tare supported
            int scaleFunctions = scaleDevice.getSupportedFunctions();
            // Example: functions 3 shows both buttons, 2 shows only zero, 1 shows only tare.
            if ((scaleFunctions & 2) == 2) {
                clearWeightTv.setVisibility(View.VISIBLE);
            } else {
                clearWeightTv.setVisibility(View.GONE);
            }

            if ((scaleFunctions & 1) == 1) {
                peelingTv.setVisibility(View.VISIBLE);
            } else {
                peelingTv.setVisibility(View.GONE);
            }
        } else {
            clearWeightTv.setVisibility(View.GONE);
            peelingTv.setVisibility(View.GONE);
        }

    }

    /**
     * Switches the screen to an item, which must be non-null, and clears the typed input and the
     * remembered weight. Because the remembered weight is cleared, the next non-zero scale reading
     * is displayed even if it equals the previous item's weight.
     */
    public void bindOrderItem(NeedAllocationOrderItem orderItem) {
        this.orderItem = orderItem;
        // The quantity and unit are joined with no space, e.g. quantity 5 and unit kg give 5kg in
        // the template.
        orderQtyTv.setText(getString(R.string.sorting_product_request_qty, orderItem.getQuantity() + orderItem.getProductUnitName()));
        sortingQtyEt.setText("");
        unitNameTv.setText(orderItem.getProductUnitName());
        inputBuffer = new StringBuffer();
        lastWeight = BigDecimal.ZERO;

        // In full-screen mode, an already sorted item shows the static finish image instead of the
        // animation; otherwise the overlay is hidden.
        if (orderItem.isSorted() && screenType == 1) {
            finishRv.setVisibility(View.VISIBLE);
            finishImgRv.setVisibility(View.VISIBLE);
            finishAv.setVisibility(View.GONE);
        } else {
            finishRv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null; clearing scaleDevice below makes onScaleEvent
        // return early for any later reading.
        ButterKnife.unbind(this);
        unregisterBus();

        if (scaleDevice != null) {
            scaleDevice.close();
            scaleDevice = null;
        }
    }

    @Subscribe
    public void onKeyboardEvent(InputEvent inputEvent) {
        int type = inputEvent.getType();
        // Events of types 0, 1 and 5 are ignored; the other types carry key text in getData.
        if (type != 1 && type != 5 && type != 0) {
            // Keys are handled only while the buffer holds at most 8 characters; a longer text can
            // come only from a scale reading and is replaced by the next reading or by
            // bindOrderItem.
            if (inputBuffer.length() > 8) {
                return;
            }

            String data = inputEvent.getData();
            if (data != null) {
                //input . when inputBuffer already have . ignore it.
                if (inputBuffer.length() > 0 && inputBuffer.indexOf(".") > -1 && data.equals(".")) {
                    return;
                }

                // Removes the last character and refreshes the field; on an empty buffer nothing
                // changes.
                if (data.equals("DEL")) {
                    if (inputBuffer.length() > 0) {
                        inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                        sortingQtyEt.setText(inputBuffer);
                    }
                } else if (data.equals("OK")) {
                    // Checks run in order: empty input prompts for a quantity, a lone point is
                    // rejected, and unparsable or non-positive values are rejected. For example,
                    // 0.0 parses to zero and is refused, while 1.5 passes.
                    String inputText = inputBuffer.toString();
                    if (TextUtils.isEmpty(inputText)) {
                        showToast(R.string.please_input_sorting_qty);
                        return;
                    }

                    if (inputText.equals(".")) {
                        showToast(R.string.input_sorting_qty_error);
                        return;
                    }

                    try {
                        BigDecimal inputSortingQty = new BigDecimal(inputText);
                        //input qty must be greater than zero
                        if (inputSortingQty.compareTo(BigDecimal.ZERO) <= 0) {
                            showToast(R.string.input_sorting_qty_error);
                            return;
                        }
                    } catch (Exception e) {
                        showToast(R.string.input_sorting_qty_error);
                        return;
                    }

                    // The value is parsed again here, and printAll is false, so with no print
                    // service the OK key prints nothing and shows no toast.
                    printLabel(new BigDecimal(inputText), false);

                    // In full-screen mode, the finish overlay plays the Lottie animation loaded
                    // from assets.
                    if (screenType == 1) {
                        finishRv.setVisibility(View.VISIBLE);
                        finishAv.setVisibility(View.VISIBLE);
                        finishImgRv.setVisibility(View.GONE);
                        finishAv.setImageAssetsFolder("/");
                        finishAv.setAnimation("sorting_product_finish.json");
                        finishAv.playAnimation();

                        finishAv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 1200L);
                    }
                } else if (data.equals("ALL_DEL")) {
                    // Drops all typed input at once.
                    inputBuffer = new StringBuffer();
                    sortingQtyEt.setText("");
                } else {
                    // Any other key text is appended; at 8 characters further keys are ignored, so
                    // 12345678 followed by 9 stays 12345678.
                    if (inputBuffer.length() < 8) {
                        inputBuffer.append(data);
                        sortingQtyEt.setText(inputBuffer);
                    }
                }
            }
        }
    }

    @Subscribe
    public void onScaleEvent(final ScaleEvent scaleEvent) {
        // The field is null before onViewCreated opens a scale and after onDestroyView.
        if (scaleDevice == null) {
            return;
        }

        BigDecimal scaleValue = scaleEvent.getWeight();
        AppLogger.debug("ScaleEvent = " + scaleValue);
        // Only non-null readings that differ from the last one pass, so a steady weight updates
        // the screen once; the update is posted to the UI thread.
        if (scaleValue != null && scaleValue.compareTo(lastWeight) != 0 && scaleEnabled) {
            lastWeight = scaleValue;
            AppLogger.debug("ScaleEvent lastWeight= " + lastWeight);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the update if the fragment is no longer active by the time the posted
                    // runnable executes.
                    if (!isActive) {
                        return;
                    }

                    // Reads lastWeight at run time, not the captured scaleValue, so when readings
                    // arrive quickly the newest one is shown.
                    realWeight = lastWeight;
                    // subtract the last recorded scale quantity when configured
                    if (AppConfig.subtractLastScaleQty) {
                        AppLogger.debug("realWeight = " + String.valueOf(realWeight) + ", lastScaleQty = " + PosState.current.scaleInfo.lastScaleQty);
                        // Example: a reading of 1.250 with lastScaleQty 0.200 gives 1.050.
                        realWeight = realWeight.subtract(PosState.current.scaleInfo.lastScaleQty);
                    }

                    BigDecimal displayWeight = realWeight;
                    if (AppConfig.deviceType == 7) {
                        sortingQtyEt.setText(NumberFormatter.formatWithScale(displayWeight, "0", 3));
                    } else {
                        sortingQtyEt.setText(NumberFormatter.format(displayWeight));
                    }
                    // The buffer takes the displayed text, so OK prints the weighed quantity and
                    // keypad keys then edit it.
                    inputBuffer.setLength(0);
                    inputBuffer.append(sortingQtyEt.getText().toString().trim());
                }
            });
        }
    }

    @OnClick({R.id.peeling_tv, R.id.clear_weight_tv, R.id.label_print_tv, R.id.full_screen_iv})
    public void onViewClicked(View view) {
        // Tare and zero send a command to the scale, and the toast confirms only that the command
        // was sent.
        switch (view.getId()) {
            case R.id.peeling_tv:
                scaleDevice.tare();
                showToast(getString(R.string.send_scale_command, getString(R.string.peeling)));
                break;
            case R.id.clear_weight_tv:
                scaleDevice.zero();
                showToast(getString(R.string.send_scale_command, getString(R.string.set_weight_zero)));
                break;
            case R.id.full_screen_iv:
                break;
            case R.id.label_print_tv:
                // Reprints with the item's recorded sorting quantity, only for already sorted
                // items; printAll is true, so a missing printer is reported.
                if (orderItem.isSorted()) {
                    printLabel(orderItem.getSortingQty(), true);
                } else {
                    showToast(R.string.please_sorting_first);
                }

                break;
            default:
                break;
        }
    }


    /**
     * Prints only if either print service is available and the item's product uid resolves to a
     * product; otherwise nothing is submitted. When labelPrintSetting is set, a single
     * LabelPrintEvent copy carries the quantity inside the product. Otherwise a ProductPrintEvent
     * uses the user's label config and carries the quantity on the event.
     */
    private void printLabel(BigDecimal printQty, boolean printAll) {
        if (ServiceBus.getInstance().isAvailable(ProductPrintEvent.class, 0L) || ServiceBus.getInstance().isAvailable(LabelPrintEvent.class, 0L)) {
            SdkProduct sdkProduct = ProductManager.getInstance().findByUid(orderItem.getProductUid());
            if (sdkProduct != null) {
                // The product starts with quantity one; only the label-setting path replaces it
                // with printQty.
                Product product = new Product(sdkProduct, BigDecimal.ONE);
                if (AppConfig.labelPrintSetting != null) {
                    product.setQty(printQty);
                    LabelPrintProduct labelPrintProduct = new LabelPrintProduct(product);
                    labelPrintProduct.setPrintNum(1);
                    LabelPrintEvent labelPrintEvent = new LabelPrintEvent(labelPrintProduct, false);
                    ServiceBus.getInstance().submit(labelPrintEvent);
                } else {
                    ProductPrintEvent productPrintEvent = new ProductPrintEvent(Arrays.asList(product), UserConfig.getLabelConfig(), "");
                    productPrintEvent.setPrintQty(printQty);
                    ServiceBus.getInstance().submit(productPrintEvent);
                }
            }
        } else if (printAll) {
            showToast(R.string.set_label_printer_first);
        }
    }
}
