/*
 * The constructor looks up each of the activity's views in source by id, stores it in the
 * activity's field, and attaches one debounced click listener per clickable view that calls the
 * activity's shared onClick. unbind undoes this: it nulls every field, takes the listeners off the
 * same views, and refuses any second call. Binding and unbinding therefore pair one to one, and
 * the activity may use its fields only between the two.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.view.CustomNetworkImageView;
import com.andreabaccega.widget.FormEditText;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/** The views and clicks that CustomerAddActivity's @BindView and @OnClick name, bound as ButterKnife binds them. */
public class CustomerAddActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; that null is how a second unbind is detected.
     */
    private CustomerAddActivity target;
    /**
     * Each view given a click listener, so unbind can take exactly those listeners off again.
     */
    private final java.util.List<View> clickViews = new java.util.ArrayList<>();

    /**
     * source is the root the ids are looked up in. Every lookup is required, so a layout that
     * lacks any of these ids, or holds one under another view type, makes the constructor throw
     * instead of leaving a null field.
     */
    public CustomerAddActivity_ViewBinding(final CustomerAddActivity target, View source) {
        this.target = target;
        // The quoted text names the field in the error raised when the lookup fails.
        target.actionLl = Utils.findRequiredViewAsType(source, R.id.action_ll, "field 'actionLl'", LinearLayout.class);
        // cancelBtn and okBtn are also click targets further down; the field lookup and the click
        // lookup are separate calls on the same id.
        target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
        // guiderTv is filled here, while clicks on it land on the guider_ll row.
        target.guiderTv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guiderTv'", TextView.class);
        target.passProductCheckBtn = Utils.findRequiredViewAsType(source, R.id.pass_product_check_btn, "field 'passProductCheckBtn'", Button.class);
        target.passProductConsumeBtn = Utils.findRequiredViewAsType(source, R.id.pass_product_consume_btn, "field 'passProductConsumeBtn'", Button.class);
        target.passProductDetailBtn = Utils.findRequiredViewAsType(source, R.id.pass_product_detail_btn, "field 'passProductDetailBtn'", Button.class);
        target.passProductTv = Utils.findRequiredViewAsType(source, R.id.pass_product_tv, "field 'passProductTv'", TextView.class);
        target.customerCreateUserCompanyTv = Utils.findRequiredViewAsType(source, R.id.customer_create_user_company_tv, "field 'customerCreateUserCompanyTv'", TextView.class);
        target.sexLabel = Utils.findRequiredViewAsType(source, R.id.sex_label, "field 'sexLabel'", TextView.class);
        // The title bar is the app's own ValririoTitleBar, so the layout must declare that class
        // at this id.
        target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoTitleBar.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
        target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", FormEditText.class);
        target.numberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'numberTv'", TextView.class);
        target.numberEt = Utils.findRequiredViewAsType(source, R.id.number_et, "field 'numberEt'", FormEditText.class);
        target.telTv = Utils.findRequiredViewAsType(source, R.id.tel_tv, "field 'telTv'", TextView.class);
        target.telEt = Utils.findRequiredViewAsType(source, R.id.tel_et, "field 'telEt'", FormEditText.class);
        target.discountLabel = Utils.findRequiredViewAsType(source, R.id.discount_label, "field 'discountLabel'", TextView.class);
        // The view with id discount_tv fills discountEt and must be a FormEditText, even though
        // its id ends in tv.
        target.discountEt = Utils.findRequiredViewAsType(source, R.id.discount_tv, "field 'discountEt'", FormEditText.class);
        target.credit_tv = Utils.findRequiredViewAsType(source, R.id.credit_tv, "field 'credit_tv'", TextView.class);
        target.startDatetimeTv = Utils.findRequiredViewAsType(source, R.id.start_datetime_tv, "field 'startDatetimeTv'", TextView.class);
        target.expiryDateTv = Utils.findRequiredViewAsType(source, R.id.expiry_date_tv, "field 'expiryDateTv'", TextView.class);
        target.detailLl = Utils.findRequiredViewAsType(source, R.id.detail_ll, "field 'detailLl'", LinearLayout.class);
        target.addressTv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'addressTv'", TextView.class);
        target.addressEt = Utils.findRequiredViewAsType(source, R.id.address_et, "field 'addressEt'", FormEditText.class);
        target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
        target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_et, "field 'remarkEt'", FormEditText.class);
        target.birthdayClearIv = Utils.findRequiredViewAsType(source, R.id.birthday_clear_iv, "field 'birthdayClearIv'", ImageView.class);
        // Unlike birthdayClearIv, this clear icon must be an ImageButton.
        target.expClearIv = Utils.findRequiredViewAsType(source, R.id.exp_clear_iv, "field 'expClearIv'", ImageButton.class);
        target.level_tv = Utils.findRequiredViewAsType(source, R.id.level_tv, "field 'level_tv'", TextView.class);
        target.addressLl = Utils.findRequiredViewAsType(source, R.id.address_ll, "field 'addressLl'", LinearLayout.class);
        // passwordLl, at id customer_password_ll, is both a field and a click target.
        target.passwordLl = Utils.findRequiredViewAsType(source, R.id.customer_password_ll, "field 'passwordLl'", LinearLayout.class);
        // Plain View fields such as tittleDv, bottomDv and customer_tags_v accept any view type.
        target.tittleDv = Utils.findRequiredViewAsType(source, R.id.tittle_dv, "field 'tittleDv'", View.class);
        target.bottomDv = Utils.findRequiredViewAsType(source, R.id.bottom_dv, "field 'bottomDv'", View.class);
        target.backTv = Utils.findRequiredViewAsType(source, R.id.back_tv, "field 'backTv'", TextView.class);
        target.sex_tv = Utils.findRequiredViewAsType(source, R.id.sex_tv, "field 'sex_tv'", TextView.class);
        target.sex_ll = Utils.findRequiredViewAsType(source, R.id.sex_ll, "field 'sex_ll'", LinearLayout.class);
        target.start_datetime_ll = Utils.findRequiredViewAsType(source, R.id.start_datetime_ll, "field 'start_datetime_ll'", LinearLayout.class);
        target.emailTv = Utils.findRequiredViewAsType(source, R.id.email_tv, "field 'emailTv'", TextView.class);
        target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", FormEditText.class);
        target.passwordIv = Utils.findRequiredViewAsType(source, R.id.customer_password_iv, "field 'passwordIv'", ImageView.class);
        target.passwordTv = Utils.findRequiredViewAsType(source, R.id.customer_password_tv, "field 'passwordTv'", TextView.class);
        target.qqTv = Utils.findRequiredViewAsType(source, R.id.qq_tv, "field 'qqTv'", TextView.class);
        target.qqEt = Utils.findRequiredViewAsType(source, R.id.qq_et, "field 'qqEt'", FormEditText.class);
        target.creditLl = Utils.findRequiredViewAsType(source, R.id.credit_ll, "field 'creditLl'", LinearLayout.class);
        target.birthdayLabel = Utils.findRequiredViewAsType(source, R.id.birthday_label, "field 'birthdayLabel'", TextView.class);
        target.birthdayTv = Utils.findRequiredViewAsType(source, R.id.birthday_tv, "field 'birthdayTv'", TextView.class);
        target.lunarBirthdayTv = Utils.findRequiredViewAsType(source, R.id.lunar_birthday_tv, "field 'lunarBirthdayTv'", TextView.class);
        target.lunarBirthdayClearIv = Utils.findRequiredViewAsType(source, R.id.lunar_birthday_clear_iv, "field 'lunarBirthdayClearIv'", ImageView.class);
        // Only the RecyclerView itself is bound; its adapter and layout manager are left to the
        // activity.
        target.tagRv = Utils.findRequiredViewAsType(source, R.id.tag_rv, "field 'tagRv'", RecyclerView.class);
        target.customerTagsLl = Utils.findRequiredViewAsType(source, R.id.customer_tags_ll, "field 'customerTagsLl'", LinearLayout.class);
        target.customer_tags_v = Utils.findRequiredViewAsType(source, R.id.customer_tags_v, "field 'customer_tags_v'", View.class);
        target.tagEditBtn = Utils.findRequiredViewAsType(source, R.id.tag_edit_btn, "field 'tagEditBtn'", Button.class);
        target.wxEt = Utils.findRequiredViewAsType(source, R.id.wx_et, "field 'wxEt'", FormEditText.class);
        target.attrContentLl = Utils.findRequiredViewAsType(source, R.id.attr_content_ll, "field 'attrContentLl'", LinearLayout.class);
        // The portrait is a CustomNetworkImageView, so the layout must declare that class at this
        // id.
        target.faceNiv = Utils.findRequiredViewAsType(source, R.id.face_niv, "field 'faceNiv'", CustomNetworkImageView.class);
        target.portraitMdfLl = Utils.findRequiredViewAsType(source, R.id.portrait_mdf_ll, "field 'portraitMdfLl'", LinearLayout.class);
        // The SMS-code views are all required like the rest, so every layout this activity binds
        // must contain them.
        target.addCustomerSmsCodeEt = Utils.findRequiredViewAsType(source, R.id.add_customer_sms_code_et, "field 'addCustomerSmsCodeEt'", FormEditText.class);
        target.addCustomerGetSmsCodeBtn = Utils.findRequiredViewAsType(source, R.id.add_customer_get_sms_code_btn, "field 'addCustomerGetSmsCodeBtn'", Button.class);
        target.addCustomerSmsCodeLl = Utils.findRequiredViewAsType(source, R.id.add_customer_sms_code_ll, "field 'addCustomerSmsCodeLl'", LinearLayout.class);
        target.addCustomerSmsCodeV = Utils.findRequiredViewAsType(source, R.id.add_customer_sms_code_v, "field 'addCustomerSmsCodeV'", View.class);
        target.addCustomerSmsCodeTv = Utils.findRequiredViewAsType(source, R.id.add_customer_sms_code_tv, "field 'addCustomerSmsCodeTv'", TextView.class);
        // Every click below goes to the one onClick, so the activity tells them apart by the
        // clicked view's id. cancel_btn is also bound to a field above, and both lookups return
        // the same view.
        bindClick(Utils.findRequiredView(source, R.id.cancel_btn, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.customer_password_ll, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.birthday_clear_iv, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.exp_clear_iv, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.ok_btn, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.level_tv, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.back_tv, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.credit_tv, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.sex_tv, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.birthday_tv, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.expiry_date_tv, "method 'onClick'"), v -> target.onClick(v));
        // guider_ll has a click but no field, so the activity can reach it only through the view
        // handed to onClick.
        bindClick(Utils.findRequiredView(source, R.id.guider_ll, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.lunar_birthday_tv, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.lunar_birthday_clear_iv, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.tag_edit_btn, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.portrait_mdf_ll, "method 'onClick'"), v -> target.onClick(v));
        // The SMS-code button is the last of seventeen click bindings, all recorded in clickViews.
        bindClick(Utils.findRequiredView(source, R.id.add_customer_get_sms_code_btn, "method 'onClick'"), v -> target.onClick(v));
    }

    /**
     * Records the view so unbind can clear its listener. DebouncingOnClickListener ignores a click
     * that follows another too quickly, so a fast double tap reaches onClick only once.
     */
    private void bindClick(View view, View.OnClickListener listener) {
        clickViews.add(view);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes the click on unchanged; the debouncing happens in
                // DebouncingOnClickListener before doClick is reached.
                listener.onClick(v);
            }
        });
    }

    /**
     * After this, the activity holds no bound views, and the bound views hold no listener that
     * reaches the activity.
     */
    @Override
    public void unbind() {
        CustomerAddActivity target = this.target;
        // A second call on the same binding throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the binding keeps no reference to the activity after unbinding.
        this.target = null;
        // Every field set in the constructor is nulled in the same order, so code that touches
        // them after unbind meets null.
        target.actionLl = null;
        target.cancelBtn = null;
        target.okBtn = null;
        target.guiderTv = null;
        target.passProductCheckBtn = null;
        target.passProductConsumeBtn = null;
        target.passProductDetailBtn = null;
        target.passProductTv = null;
        target.customerCreateUserCompanyTv = null;
        target.sexLabel = null;
        target.title_rl = null;
        target.nameTv = null;
        target.nameEt = null;
        target.numberTv = null;
        target.numberEt = null;
        target.telTv = null;
        target.telEt = null;
        target.discountLabel = null;
        target.discountEt = null;
        target.credit_tv = null;
        target.startDatetimeTv = null;
        target.expiryDateTv = null;
        target.detailLl = null;
        target.addressTv = null;
        target.addressEt = null;
        target.remarkTv = null;
        target.remarkEt = null;
        target.birthdayClearIv = null;
        target.expClearIv = null;
        target.level_tv = null;
        target.addressLl = null;
        target.passwordLl = null;
        target.tittleDv = null;
        target.bottomDv = null;
        target.backTv = null;
        target.sex_tv = null;
        target.sex_ll = null;
        target.start_datetime_ll = null;
        target.emailTv = null;
        target.emailEt = null;
        target.passwordIv = null;
        target.passwordTv = null;
        target.qqTv = null;
        target.qqEt = null;
        target.creditLl = null;
        target.birthdayLabel = null;
        target.birthdayTv = null;
        target.lunarBirthdayTv = null;
        target.lunarBirthdayClearIv = null;
        target.tagRv = null;
        target.customerTagsLl = null;
        target.customer_tags_v = null;
        target.tagEditBtn = null;
        target.wxEt = null;
        target.attrContentLl = null;
        target.faceNiv = null;
        target.portraitMdfLl = null;
        target.addCustomerSmsCodeEt = null;
        target.addCustomerGetSmsCodeBtn = null;
        target.addCustomerSmsCodeLl = null;
        target.addCustomerSmsCodeV = null;
        target.addCustomerSmsCodeTv = null;
        // Setting null replaces whatever listener the view has by now, including one the activity
        // set itself after binding.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        // Emptied so the binding no longer holds the views.
        clickViews.clear();
    }
}
