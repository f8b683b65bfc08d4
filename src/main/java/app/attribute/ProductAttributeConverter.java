package app.attribute;

import android.text.TextUtils;

import cn.valririo.www.vo.SdkProductAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts product attributes (tags with their extra price) read back from a stored sale into the
 * form the cart uses.
 */
public class ProductAttributeConverter {

    /**
     * In place: an attribute without a value costs nothing ("0"), and one without an original
     * value keeps its present value as the original, so the cart can tell a changed price.
     */
    public static void normalize(List<SdkProductAttribute> attributes) {
        if (attributes == null) {
            return;
        }
        for (SdkProductAttribute attribute : attributes) {
            if (TextUtils.isEmpty(attribute.getAttributeValue())) {
                attribute.setAttributeValue("0");
            }
            if (TextUtils.isEmpty(attribute.getOriginalAttributeValue())) {
                attribute.setOriginalAttributeValue(attribute.getAttributeValue());
            }
        }
    }

    /** Copies of the attributes in the cart's form (see normalize); null stays null. */
    public static List<SdkProductAttribute> convert(List<SdkProductAttribute> attributes) {
        if (attributes == null) {
            return null;
        }
        List<SdkProductAttribute> copies = new ArrayList<>(attributes.size());
        for (SdkProductAttribute attribute : attributes) {
            copies.add(attribute.deepCopy());
        }
        normalize(copies);
        return copies;
    }
}
