package app.config;

import android.content.res.Resources;
import android.os.Build;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.vo.SdkCategory;

/**
 * Locale-dependent settings: the currency symbol shown before amounts, the locale numbers are
 * written in, the scale barcode formats, and checks on the kind of device.
 */
public class CurrencyConfig {
    public static final Locale locale = Locale.getDefault();
    public static final Locale russianLocale = new Locale("ru", "RU");
    public static final Locale portugueseLocale = new Locale("pt", "PT");
    /** The symbol of the device locale's currency ("¥" in China). */
    public static final String symbol = currencySymbol(locale);
    /**
     * Scale barcode formats, as picked in the settings: F flag, W product code, E amount, N weight,
     * P unit price, C check digit. The first, empty, entry means scale barcodes are not parsed.
     */
    public static final String[] formats = {"", "FFWWWWWEEEEEC", "FFWWWWWNNNNNC", "FFWWWWWEEEEENNNNNC",
            "FFWWWWWNNNNNEEEEEC", "FFWWWWWNNNNNPPPPPC"};
    /** Promotion type names of the handover summary and the string each prints as. */
    public static final Map<String, Integer> promotionTypeMap = new HashMap<>();

    private static String currencySymbol(Locale l) {
        try {
            return Currency.getInstance(l).getSymbol(l);
        } catch (IllegalArgumentException e) {
            // a locale without a country has no currency
            return "¥";
        }
    }

    /** The category a product is shown in when its own category is not on this device. */
    public static SdkCategory createDefaultCategory() {
        SdkCategory category = new SdkCategory(0L);
        category.setEnable(1);
        return category;
    }

    public static boolean isZhiqiDevice() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains("zhiqi");
    }

    public static boolean isSunmiDevice() {
        return "SUNMI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** A scale with a built-in screen (weighing device type). */
    public static boolean isWeighingTerminal() {
        return AppConfig.isSpecialDevice();
    }

    /** A phone-sized screen (narrower than 600 dp). */
    public static boolean isCompactDevice() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp < 600;
    }
}
