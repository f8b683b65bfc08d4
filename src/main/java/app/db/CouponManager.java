package app.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkPromotionCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's promotion coupons as the cloud sync stores them: name, codes, print template and
 * how a coupon counts as income when it is used.
 */
public class CouponManager extends BaseDao {
    private static CouponManager instance;

    public static synchronized CouponManager getInstance() {
        if (instance == null) {
            instance = new CouponManager();
        }
        return instance;
    }

    private CouponManager() {
        tableName = "promotionCoupon";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionCoupon (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,name TEXT,customCode TEXT,couponTemplate TEXT,couponIncomeType INTEGER,couponIncomeValue TEXT,couponIncomeCustomPaymethod TEXT,UNIQUE(uid));");
        return true;
    }

    /** The coupon of this uid, or null. */
    public SdkPromotionCoupon findCoupon(long uid) {
        List<SdkPromotionCoupon> coupons = query("uid=?", new String[]{String.valueOf(uid)});
        return coupons.isEmpty() ? null : coupons.get(0);
    }

    /** The store's coupons with these uids (as the cloud's rule lists them, in text), in stored order. */
    public List<SdkPromotionCoupon> getCouponsByUids(String[] uids) {
        if (uids == null || uids.length == 0) {
            return new ArrayList<>();
        }
        StringBuilder marks = new StringBuilder("?");
        for (int i = 1; i < uids.length; i++) {
            marks.append(",?");
        }
        return query("uid IN (" + marks + ")", uids);
    }

    /** The pay methods (codes) that the store's coupons book their income under. */
    public List<Integer> getPayMethodCodes() {
        List<Integer> codes = new ArrayList<>();
        for (SdkPromotionCoupon coupon : query(null, null)) {
            String code = coupon.getCouponIncomeCustomPaymethod();
            if (code != null && code.matches("-?\\d+") && !codes.contains(Integer.valueOf(code))) {
                codes.add(Integer.valueOf(code));
            }
        }
        return codes;
    }

    public List<SdkPromotionCoupon> query(String selection, String[] selectionArgs) {
        List<SdkPromotionCoupon> coupons = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"uid", "name", "customCode", "couponTemplate",
                        "couponIncomeType", "couponIncomeValue", "couponIncomeCustomPaymethod"},
                selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkPromotionCoupon coupon = new SdkPromotionCoupon(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
            coupon.setCouponIncomeType(cursor.getInt(4));
            coupon.setCouponIncomeValue(cursor.getString(5));
            coupon.setCouponIncomeCustomPaymethod(cursor.getString(6));
            coupons.add(coupon);
        }
        cursor.close();
        return coupons;
    }
}
