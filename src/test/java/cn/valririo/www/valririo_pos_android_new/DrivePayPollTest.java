/*
 * Seeds the fake cloud's device area for account "demo" with one drive pay config (clienttype 7)
 * and one tip, then signs in. It waits up to 15000 ms until the home's background polls have put
 * exactly one config and one tip into RamStatic. The background services are stopped before the
 * tables are read, so no later poll changes them while they are asserted.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.config.RamStatic;
import app.db.DatabaseProvider;
import cloud.DeviceArea;
import cn.valririo.www.app.ManagerApp;
import db.DrivePayConfigDb;
import db.DrivePayTipDb;

/** The background services that the cashier home starts poll the cloud's drive pay settings and tips into their tables. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class DrivePayPollTest extends CashierCase {

    @Test
    public void thePollFillsTheDrivePayTablesFromTheCloud() throws Exception {
        JsonObject config = new JsonObject();
        config.addProperty("clienttype", 7);
        cloud.area(DeviceArea.class).addConfig("demo", config);
        JsonObject tip = new JsonObject();
        tip.addProperty("customerPayCode", 11);
        tip.addProperty("clienttype", "LD_AxPOS_A8S#CARD");
        tip.addProperty("tip", "Tap the member card twice");
        cloud.area(DeviceArea.class).addTip("demo", tip);

        cashier();

        assertTrue(StartFlow.waitUntil(() -> RamStatic.pollConfigs.size() == 1 && RamStatic.pollTips.size() == 1, 15000));
        ManagerApp.stopBackgroundServices();
        // The numeric clienttype 7 sent by the cloud is read back as the string "7".
        assertEquals("7", DrivePayConfigDb.instance.queryList(null, null).get(0).getClienttype());
        assertEquals(1, DrivePayTipDb.instance.queryList(null, null).size());
        // the till's tip row keeps what the cloud said
        try (Cursor row = DatabaseProvider.getDatabase().rawQuery("SELECT json FROM drivePayTip", null)) {
            assertTrue(row.moveToFirst());
            // Parsed JsonObjects are compared rather than strings, so key order and whitespace in
            // the stored json column do not matter.
            assertEquals(tip, com.google.gson.JsonParser.parseString(row.getString(0)));
        }
    }
}
