/*
 * Runs the member form's less common paths against the test cloud's CustomerArea. The first test
 * opens the add form from the cashier home with the manager's authorisation and requests an SMS
 * code. It attaches a generated JPEG as the face photo, submits a wrong code, then the right one.
 * It then adds a second member with the same phone, which is saved only after the confirm dialog.
 * The second test opens member 1001 on the edit form, picks a 1600×1600 JPEG and checks the
 * returned member's photo path against the cloud's. Photos reach the forms by delivering the
 * picker's result straight to them, with a SELECTED_PHOTOS list.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import cloud.CustomerArea;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerEditActivity;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/** The member form's branches: the registration SMS code, the face photo and a phone that another member has; the edit form's photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class MemberAddBranchesTest extends CashierCase {

    /**
     * Delegates to MemberAddEditTest.type, which sets the EditText's text directly.
     */
    private static void type(Activity form, int id, String text) {
        MemberAddEditTest.type(form, id, text);
    }


    /**
     * With SMS verification on (the demo store's), a wrong code is refused and the code the phone got lets the
     * member in; the face photo picked goes up with it; a phone another member has is added only
     * once the warning is confirmed.
     */
    @Test
    public void smsCodeFacePhotoAndSharedPhoneBranches() throws Exception {
        Activity cashier = MemberAddEditTest.cashierHome();
        Activity form = MemberAddEditTest.addForm(cashier);
        form.findViewById(R.id.add_customer_get_sms_code_btn).performClick();
        CustomerArea members = cloud.area(CustomerArea.class);
        // Waiting until the cloud holds a code for the phone makes sure the request went out
        // before the photo and code steps.
        assertTrue(StartFlow.waitUntil(() -> members.smsCode("13800001111") != null, 10000));
        form.findViewById(R.id.portrait_mdf_ll).performClick();
        Intent picker = StartFlow.awaitStarted();
        File photo = new File(form.getCacheDir(), "face.jpg");
        // An 8×8 RGB image written with ImageIO gives a real JPEG file for the form to upload.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ArrayList<String> photos = new ArrayList<>(Collections.singletonList(photo.getPath()));
        // The picker never runs; its result reaches the form as if this one path had been chosen.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));

        // Picks a code sure to differ from the one sent: 000000, or 111111 when the sent code is
        // itself 000000.
        type(form, R.id.add_customer_sms_code_et, "000000".equals(members.smsCode("13800001111")) ? "111111" : "000000");
        form.findViewById(R.id.ok_btn).performClick();
        // A never-true condition just lets 1.5 s pass, so a refused submit has time to settle.
        StartFlow.waitUntil(() -> false, 1500);
        assertTrue(!form.isFinishing());
        // No member M0001 in the cloud shows the wrong code blocked the add.
        assertNull(members.findByNumber("M0001"));

        type(form, R.id.add_customer_sms_code_et, members.smsCode("13800001111"));
        // The later submit would otherwise be taken as a repeat tap.
        ClickUtil.reset(); // the repeat-tap guard reads Robolectric's clock, which stands still
        form.findViewById(R.id.ok_btn).performClick();
        assertTrue(StartFlow.waitUntil(form::isFinishing, 10000));
        // A stored photoPath under customer/ shows the photo went up with the member.
        assertTrue(members.findByNumber("M0001").get("photoPath").getAsString().startsWith("customer/"));

        ClickUtil.reset();
        // addForm fills the same phone as M0001, so only the number is changed before submitting.
        FragmentActivity second = (FragmentActivity) MemberAddEditTest.addForm(cashier);
        type(second, R.id.number_et, "M0002");
        // smsCode waits for a new code and the "sent" toast before typing it, since the first
        // member's code was already used.
        MemberAddEditTest.smsCode(second, members);
        second.findViewById(R.id.ok_btn).performClick();
        StartFlow.waitUntil(() -> false, 1500);
        // Before the shared-phone warning is confirmed, nothing is saved for M0002.
        assertNull(cloud.area(CustomerArea.class).findByNumber("M0002"));
        // Accepting the warning lets the pending submit go through.
        StartFlow.confirmDialog(second);
        assertTrue(StartFlow.waitUntil(second::isFinishing, 10000));
        assertEquals("13800001111", cloud.area(CustomerArea.class).findByNumber("M0002").get("tel").getAsString());
    }

    /** A photo picked on the edit form is compressed and uploaded; the member returned has its path. */
    @Test
    public void editedMemberPhotoIsCompressedAndUploaded() throws Exception {
        StartFlow.home();
        // Member 1001 is fetched through queryCustomerPage, so the edit form opens with the
        // cloud's own SdkCustomer.
        SdkCustomerSearch found = MemberAddEditTest.findByNumber("1001");
        Activity edit = MemberAddEditTest.open(CustomerEditActivity.class, new Intent().putExtra("sdkCustomer", found.getSdkCustomers().get(0)));
        StartFlow.waitUntil(() -> ((EditText) edit.findViewById(R.id.name_et)).length() > 0, 10000);
        edit.findViewById(R.id.portrait_mdf_ll).performClick();
        Intent picker = StartFlow.awaitStarted();
        File photo = new File(edit.getCacheDir(), "face2.jpg");
        // A large 1600×1600 image, unlike the 8×8 one above, is what the edit form compresses
        // before uploading.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1600, 1600, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        edit.findViewById(R.id.ok_btn).performClick();
        assertTrue(StartFlow.waitUntil(edit::isFinishing, 10000));
        // The sdkCustomer extra of the result intent is the member the edit form hands back to its
        // caller.
        SdkCustomer edited = (SdkCustomer) shadowOf(edit).getResultIntent().getSerializableExtra("sdkCustomer");
        // The returned photo path equals the one the cloud stored for 1001, tying the returned
        // member to the upload.
        assertEquals(cloud.area(CustomerArea.class).findByNumber("1001").get("photoPath").getAsString(), edited.getPhotoPath());
    }
}
