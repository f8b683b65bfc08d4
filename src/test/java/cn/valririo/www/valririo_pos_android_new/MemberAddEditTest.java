package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

import app.config.RamStatic;
import app.http.ApiConfig;
import app.http.ApiRequest;
import cloud.CloudServer;
import cloud.CustomerArea;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerAddActivity;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerEditActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;

/**
 * D1 and D2: a member added on the member form (as the cashier menu opens it) is found by its
 * number through the cloud, and the same member edited comes back with the new name; a form with
 * a required field left empty is refused with that field's message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberAddEditTest {

    private CloudServer cloud;

    @After
    public void close() {
        StartFlow.closeScreens();
        cloud.stop();
    }

    static Activity open(Class<?> screen, Intent intent) throws Exception {
        return StartFlow.start(intent.setClassName(RuntimeEnvironment.getApplication(), screen.getName()));
    }

    static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** The members the cloud finds by the number (pos/v1/customer/queryCustomerPage). */
    static SdkCustomerSearch findByNumber(String number) throws InterruptedException {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("number", number);
        ApiRespondData<?>[] reply = new ApiRespondData<?>[1];
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPage"),
                params, SdkCustomerSearch.class, "find").onSuccess(data -> reply[0] = data));
        StartFlow.waitUntil(() -> reply[0] != null, 10000);
        return (SdkCustomerSearch) reply[0].getResult();
    }

    static Activity addForm() throws Exception {
        Activity form = open(CustomerAddActivity.class, new Intent());
        StartFlow.waitUntil(() -> form.findViewById(R.id.level_tv).isEnabled(), 10000);
        type(form, R.id.number_et, "M0001");
        type(form, R.id.name_et, "Lily Chen");
        type(form, R.id.tel_et, "13800001111");
        type(form, R.id.discount_tv, "100");
        return form;
    }

    @Test
    public void addedMemberIsFoundByNumberAndEditedMemberShowsTheNewName() throws Exception {
        cloud = StartFlow.startCloud();
        StartFlow.home();
        Activity form = addForm();
        StartFlow.shot(form, "d1-member-add");
        form.findViewById(R.id.ok_btn).performClick();
        assertTrue(StartFlow.waitUntil(form::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        SdkCustomerSearch found = findByNumber("M0001");
        assertEquals(1, found.getTotalSize());
        SdkCustomer member = found.getSdkCustomers().get(0);
        assertEquals("Lily Chen", member.getName());
        assertEquals(member.getUid(), RamStatic.currentSale.sellingData.sdkCustomer.getUid());

        Activity edit = open(CustomerEditActivity.class, new Intent().putExtra("sdkCustomer", member));
        StartFlow.waitUntil(() -> "Lily Chen".equals(((EditText) edit.findViewById(R.id.name_et)).getText().toString()), 10000);
        type(edit, R.id.name_et, "Lily Wang");
        StartFlow.shot(edit, "d2-member-edit");
        edit.findViewById(R.id.ok_btn).performClick();
        assertTrue(StartFlow.waitUntil(edit::isFinishing, 10000));
        SdkCustomer edited = (SdkCustomer) shadowOf(edit).getResultIntent().getSerializableExtra("sdkCustomer");
        assertEquals("Lily Wang", edited.getName());
        assertEquals("Lily Wang", findByNumber("M0001").getSdkCustomers().get(0).getName());
    }

    @Test
    public void emptyNameIsRefusedWithItsMessage() throws Exception {
        cloud = StartFlow.startCloud();
        StartFlow.home();
        Activity form = addForm();
        type(form, R.id.name_et, "");
        form.findViewById(R.id.ok_btn).performClick();
        StartFlow.waitUntil(() -> false, 500);
        assertEquals(form.getString(R.string.customer_name_required), String.valueOf(((EditText) form.findViewById(R.id.name_et)).getError()));
        StartFlow.shot(form, "d1-member-add-name-missing");
        assertTrue(!form.isFinishing());
        assertNull(cloud.area(CustomerArea.class).findByNumber("M0001"));
        assertNotNull(form);
    }

}
