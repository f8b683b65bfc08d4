/*
 * Asks for the price of one product and, on confirm, makes it sell at that price in the current
 * sale before picking it. newInstance stores the product and the pick type, and onCreateView fills
 * in the name and the hint and wires the buttons. Confirm parses and checks the price, then saves
 * it through CurrentPriceDao and adds it to the sale's current prices. It then applies the price,
 * closes the fragment and posts a ProductSelectedEvent on the bus. Cancel only closes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.math.BigDecimal;

import app.config.RamStatic;
import app.db.CurrentPriceDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkProduct;

/**
 * The price of a current-price product (one sold at the day's price), asked before it is sold. The
 * price typed is stored (CurrentPriceDao), becomes the current sale's price of the product, and the
 * product is then picked for the sale as the type given.
 */
public class CurrentPriceFragment extends BaseFragment {

    private SdkProduct sdkProduct;
    private int type;

    public static CurrentPriceFragment newInstance(SdkProduct sdkProduct, int type) {
        CurrentPriceFragment fragment = new CurrentPriceFragment();
        fragment.sdkProduct = sdkProduct;
        fragment.type = type;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_current_price, container, false);
        ((TextView) rootView.findViewById(R.id.current_price_name_tv)).setText(sdkProduct.getName());
        EditText priceEt = rootView.findViewById(R.id.current_price_et);
        if (sdkProduct.getSellPrice() != null) {
            // The hint shows the normal sell price, but an empty field is not taken as that price;
            // it fails to parse and gets the warning.
            priceEt.setHint(sdkProduct.getSellPrice().toPlainString());
        }
        rootView.findViewById(R.id.current_price_cancel_btn).setOnClickListener(v -> removeSelf());
        rootView.findViewById(R.id.current_price_ok_btn).setOnClickListener(v -> {
            BigDecimal price;
            try {
                // Empty or non-numeric text throws and gets the warning. "12.50" parses, "-1" is
                // refused below, and "0" is accepted.
                price = new BigDecimal(priceEt.getText().toString().trim());
            } catch (NumberFormatException e) {
                showWarning(R.string.current_price_invalid);
                return;
            }
            if (price.signum() < 0) {
                showWarning(R.string.current_price_invalid);
                return;
            }
            CurrentPriceDao.getInstance().save(sdkProduct.getUid(), price, null);
            SdkCurrentPrice currentPrice = new SdkCurrentPrice();
            currentPrice.setProductUid(sdkProduct.getUid());
            currentPrice.setCurrentPrice(price);
            // Added before applyCurrentPrice and before the event is posted, so the sale already
            // holds the price when the product arrives.
            RamStatic.currentSale.currentPrices.add(currentPrice);
            RamStatic.currentSale.applyCurrentPrice(sdkProduct);
            removeSelf();
            ProductSelectedEvent event = new ProductSelectedEvent();
            event.setType(type);
            // The product is picked with a quantity of one; position -1 and the given type travel
            // with it.
            event.setProduct(new Product(sdkProduct, BigDecimal.ONE));
            event.setPosition(-1);
            BusProvider.getInstance().post(event);
        });
        return rootView;
    }
}
