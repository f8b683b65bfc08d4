package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.config.RamStatic;
import cloud.DeviceArea;
import cn.valririo.www.app.ManagerApp;
import db.DrivePayConfigDb;
import db.DrivePayTipDb;

/** L1: the background services that the cashier home starts poll the cloud's drive pay settings and tips into their tables. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class DrivePayPollTest extends CashierCase {

    @Test
    public void thePollFillsTheDrivePayTablesFromTheCloud() throws Exception {
        JsonObject config = new JsonObject();
        config.addProperty("clienttype", 7);
        cloud.area(DeviceArea.class).addConfig("demo", config);
        cloud.area(DeviceArea.class).addTip("demo", new JsonObject());

        cashier();

        assertTrue(StartFlow.waitUntil(() -> RamStatic.pollConfigs.size() == 1 && RamStatic.pollTips.size() == 1, 15000));
        ManagerApp.stopBackgroundServices();
        assertEquals("7", DrivePayConfigDb.instance.queryList(null, null).get(0).getClienttype());
        assertEquals(1, DrivePayTipDb.instance.queryList(null, null).size());
    }
}
