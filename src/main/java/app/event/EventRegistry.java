package app.event;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import app.config.RamStatic;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The sale screen's promotion recommendation and its line interceptors. The search screen
 * registers while it shows the sale's result and unregisters once a result is shown; the
 * recommendation lists the products recommended beside the cart (SellingManager.recommendProducts).
 * A line that a promotion priced (its promotionUid) is deleted or reduced only after the cashier
 * confirms; the confirmed step is then replayed through the caller's callback.
 */
public final class EventRegistry {

    private static final Set<Object> hosts = new LinkedHashSet<>();
    private static final Set<Product> confirmed = Collections.newSetFromMap(new IdentityHashMap<>());

    private EventRegistry() {
    }

    public static synchronized void register(Object host) {
        hosts.add(host);
    }

    public static synchronized void unregister(Object host) {
        hosts.remove(host);
    }

    /** Shows the products recommended beside the cart, or that there are none. */
    public static void showPromotionRecommend(Fragment host) {
        StringBuilder names = new StringBuilder();
        if (RamStatic.currentSale != null) {
            for (SdkProduct product : RamStatic.currentSale.recommendProducts) {
                names.append(product.getName()).append('\n');
            }
        }
        WarningDialogFragment dialog = names.length() == 0
                ? WarningDialogFragment.newInstance(R.string.promotion_recommend_none)
                : WarningDialogFragment.newInstance(host.getString(R.string.promotion_recommend), names.toString().trim());
        dialog.setSingleButton(true);
        dialog.show(host);
    }

    public static boolean interceptItemDel(BaseActivity activity, int position, Product product, Function1<Integer, Unit> callback) {
        return intercept(activity, position, product, callback);
    }

    public static boolean interceptSubtract(BaseActivity activity, int position, Product product, Function1<Integer, Unit> callback) {
        return intercept(activity, position, product, callback);
    }

    private static boolean intercept(BaseActivity activity, int position, Product product, Function1<Integer, Unit> callback) {
        if (product == null || product.getPromotionUid() == 0L || confirmed.remove(product)) {
            return false;
        }
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(R.string.promotion_line_change_confirm);
        dialog.setCallback(new WarningDialogFragment.Callback() {
            @Override
            public void onConfirm(android.content.Intent data) {
                confirmed.add(product);
                callback.invoke(position);
            }
        });
        dialog.show(activity);
        return true;
    }
}
