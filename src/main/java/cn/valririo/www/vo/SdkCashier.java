/*
 * Models a cashier: identity, login and role data, a list of auths, and limits read from the local
 * database. Permission checks run through hasAuth, which scans the auth list for a uid;
 * hasRefundModeAuth is that check for one fixed constant. deepCopy builds a snapshot through the
 * full constructor and then sets the three fields that constructor does not take. The lowest
 * discount and lowest price are not stored here: each call queries CashierExtDao by this cashier's
 * uid and reads the first matching row.
 */
package cn.valririo.www.vo;

import app.db.CashierExtDao;
import cn.leapad.valririo.sync.entity.SyncCashierExt;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SdkCashier implements Serializable {
    private long uid;
    private int enable;
    private long roleUid;
    /**
     * limitProductAuth and clientLoginType are boxed, so they can be null, unlike the int fields,
     * which default to 0.
     */
    private Integer limitProductAuth;
    private Integer clientLoginType;
    private String jobNumber;
    private String name;
    private String password;
    private String tel;
    private int authFrontend;
    private int authBackend;
    private String createdDatetime;
    private String updatedDatetime;
    /**
     * Stored as passed in; when it is null the cashier has no auths, and hasAuth returns false.
     */
    private List<SdkCashierAuth> sdkCashierAuths;

    public SdkCashier() {
    }

    /**
     * Leaves every other field at 0 or null, so a cashier built this way has no auths.
     */
    public SdkCashier(long uid) {
        this.uid = uid;
    }

    /**
     * Sets every field except roleUid, limitProductAuth and clientLoginType, which stay 0 or null;
     * the auth list is kept as passed in, not copied.
     */
    public SdkCashier(long uid, List<SdkCashierAuth> sdkCashierAuths, String jobNumber, String password, String name,
                      String tel, int authFrontend, int authBackend, int enable, String createdDatetime,
                      String updatedDatetime) {
        this.uid = uid;
        this.sdkCashierAuths = sdkCashierAuths;
        this.jobNumber = jobNumber;
        this.password = password;
        this.name = name;
        this.tel = tel;
        this.authFrontend = authFrontend;
        this.authBackend = authBackend;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public long getRoleUid() {
        return roleUid;
    }

    public void setRoleUid(long roleUid) {
        this.roleUid = roleUid;
    }

    public Integer getLimitProductAuth() {
        return limitProductAuth;
    }

    public void setLimitProductAuth(Integer limitProductAuth) {
        this.limitProductAuth = limitProductAuth;
    }

    public Integer getClientLoginType() {
        return clientLoginType;
    }

    public void setClientLoginType(Integer clientLoginType) {
        this.clientLoginType = clientLoginType;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getAuthFrontend() {
        return authFrontend;
    }

    public void setAuthFrontend(int authFrontend) {
        this.authFrontend = authFrontend;
    }

    public int getAuthBackend() {
        return authBackend;
    }

    public void setAuthBackend(int authBackend) {
        this.authBackend = authBackend;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public List<SdkCashierAuth> getSdkCashierAuths() {
        return sdkCashierAuths;
    }

    public void setSdkCashierAuths(List<SdkCashierAuth> sdkCashierAuths) {
        this.sdkCashierAuths = sdkCashierAuths;
    }

    /** The auth that lets a cashier turn the home to refund (return) mode without a second cashier's approval. */
    public static final long REFUND_MODE_AUTH = 1356752315528154860L;

    /**
     * Returns the class constant, so every cashier is checked against the same auth uid.
     */
    public long getRefundModeAuth() {
        return REFUND_MODE_AUTH;
    }

    /**
     * Passes that constant to hasAuth, so the result is true only when one of the cashier's auths
     * carries it.
     */
    public boolean hasRefundModeAuth() {
        return hasAuth(getRefundModeAuth());
    }

    /**
     * True when one of this cashier's auths carries the given auth uid.
     */
    public boolean hasAuth(long authUid) {
        // A null auth list falls through to false instead of throwing.
        if (sdkCashierAuths != null) {
            for (SdkCashierAuth auth : sdkCashierAuths) {
                // Stops at the first match: with auths carrying 5 and 9, hasAuth(9) returns true
                // on the second entry, and hasAuth(7) checks both entries and returns false.
                if (auth.getAuthUid() == authUid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A copy that the print jobs keep, so a later login change does not alter it; the auth list is
     * copied, its entries are shared.
     */
    public SdkCashier deepCopy() {
        // A null list stays null in the copy; otherwise a new list holds the same entries.
        SdkCashier copy = new SdkCashier(uid, sdkCashierAuths == null ? null : new ArrayList<>(sdkCashierAuths),
                jobNumber, password, name, tel, authFrontend, authBackend, enable, createdDatetime, updatedDatetime);
        // The constructor does not take these three fields, so without these lines the copy would
        // have roleUid 0 and null limitProductAuth and clientLoginType.
        copy.roleUid = roleUid;
        copy.limitProductAuth = limitProductAuth;
        copy.clientLoginType = clientLoginType;
        return copy;
    }

    /**
     * The lowest discount this cashier may give, from the cashier's ext row; null when none is set.
     */
    public Integer getLowestDiscount() {
        // Each call runs a fresh query, so getLowestDiscount and getLowestPrice together query
        // twice, and each call sees any change made between them.
        SyncCashierExt ext = findExt();
        return ext == null ? null : ext.getLowestDiscount();
    }

    /**
     * The lowest price this cashier may sell at, from the cashier's ext row; null when none is set.
     */
    public BigDecimal getLowestPrice() {
        SyncCashierExt ext = findExt();
        // Reads the ext row's lowest discount price field.
        return ext == null ? null : ext.getLowestDiscountPrice();
    }

    private SyncCashierExt findExt() {
        // The uid is bound to the placeholder as text, so uid 42 becomes the argument "42".
        List<SyncCashierExt> exts = CashierExtDao.getInstance().queryCashierExts("cashierUid=?", new String[]{String.valueOf(uid)});
        // When several ext rows match, only the first is used; when none match, the result is
        // null, which both callers pass on.
        return exts.isEmpty() ? null : exts.get(0);
    }

}
