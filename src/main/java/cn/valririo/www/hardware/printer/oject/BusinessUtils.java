package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.CaseProductItemDao;
import app.db.ProductDao;
import app.kitchen.Prefs;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;

/**
 * Amounts as the sale lines and receipts show them, and the store's boxes (case products) whose
 * stock the sale screen's "correct stock" evens out: boxes sold below zero are packed from loose
 * items, loose items sold below zero are unpacked from boxes.
 */
public class BusinessUtils {

    private static final BusinessUtils instance = new BusinessUtils();

    public static BusinessUtils getInstance() {
        return instance;
    }

    /** An amount as shown on a sale line. */
    public static String toDisplayString(BigDecimal amount) {
        return NumberUtil2.format(amount);
    }

    public static CaseProductItemDao getCaseProductDao() {
        return CaseProductItemDao.getInstance();
    }

    public boolean isPackEnabled() {
        return AppConfig.caseProductEnabled && "1".equals(Prefs.getOr("correctStockPack", "1"));
    }

    public boolean isUnpackEnabled() {
        return AppConfig.caseProductEnabled && "1".equals(Prefs.getOr("correctStockUnpack", "1"));
    }

    /** Boxes whose stock is below zero, each with that stock. */
    public List<SdkCaseProductItemForRetail> getPackItems() {
        return belowZero(true);
    }

    /** Loose items whose stock is below zero, each with that stock. */
    public List<SdkCaseProductItemForRetail> getUnpackItems() {
        return belowZero(false);
    }

    private List<SdkCaseProductItemForRetail> belowZero(boolean box) {
        List<SdkCaseProductItemForRetail> result = new ArrayList<>();
        for (SdkCaseProductItemForRetail item : getCaseProductDao().queryWhere(null, null)) {
            long uid = box ? item.getCaseProductUid() : item.getCaseItemProductUid();
            SdkProduct product = ProductDao.getInstance().findOneByWhere("uid=?", new String[]{String.valueOf(uid)});
            if (product != null && product.getStock() != null && product.getStock().signum() < 0) {
                item.setProductStock(product.getStock());
                result.add(item);
            }
        }
        return result;
    }
}
