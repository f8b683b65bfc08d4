package drivepay;

import java.util.List;

import cn.valririo.www.vo.ThirdPartyDrivePayConfig;
import db.DrivePayConfigDb;

/**
 * The terminal pay configurations that the drive-pay poller keeps in DrivePayConfigDb, looked up
 * by the store's pay code.
 */
public final class DrivePayConfigs {
    private DrivePayConfigs() {
    }

    /** The configuration of the pay method with this code, or null when the cloud gave none. */
    public static ThirdPartyDrivePayConfig getConfig(int customerPayCode) {
        List<ThirdPartyDrivePayConfig> configs = DrivePayConfigDb.instance.queryList(null, null);
        for (ThirdPartyDrivePayConfig config : configs) {
            if (config.getCustomerPayCode() == customerPayCode) {
                return config;
            }
        }
        return null;
    }
}
