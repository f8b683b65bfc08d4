/*
 * Connects CustomerEditActivity to its layout. The constructor looks up each view by id and stores
 * it in the activity's field, then routes clicks on thirteen of those views to the activity's
 * single onClick(View). Every lookup is required, so a layout that lacks one of these ids, or has
 * a view of another type at that id, fails while binding rather than later when the view is used.
 * Each wired view is kept in clickViews. unbind() undoes both steps and may run only once per
 * binding; after it, the activity's view fields are null and must not be used again.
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

/** The views and clicks that CustomerEditActivity's @BindView and @OnClick name, bound as ButterKnife binds them. */
public class CustomerEditActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, which is how a second unbind is detected.
     */
    private CustomerEditActivity target;
    /**
     * Views that bindClick gave a click listener, kept so unbind can detach each one. The thirteen
     * click bindings in the constructor add thirteen entries, one per id.
     */
    private final java.util.List<View> clickViews = new java.util.ArrayList<>();

    /**
     * source is the root searched for every id. Field lookups run first, then click wiring. If a
     * lookup throws, the fields assigned before it stay set on the target and no click listener is
     * attached.
     */
    public CustomerEditActivity_ViewBinding(final CustomerEditActivity target, View source) {
        this.target = target;
        // The quoted text only names the field in the exception raised when the view is missing or
        // fails the cast. The class argument is the type the found view is checked against.
        target.faceNiv = Utils.findRequiredViewAsType(source, R.id.face_niv, "field 'faceNiv'", CustomNetworkImageView.class);
        target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", ValririoTitleBar.class);
        target.numberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'numberTv'", TextView.class);
        target.numberEt = Utils.findRequiredViewAsType(source, R.id.number_et, "field 'numberEt'", FormEditText.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
        target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", FormEditText.class);
        target.telTv = Utils.findRequiredViewAsType(source, R.id.tel_tv, "field 'telTv'", TextView.class);
        target.telEt = Utils.findRequiredViewAsType(source, R.id.tel_et, "field 'telEt'", FormEditText.class);
        target.level_tv = Utils.findRequiredViewAsType(source, R.id.level_tv, "field 'level_tv'", TextView.class);
        target.startDatetimeTv = Utils.findRequiredViewAsType(source, R.id.start_datetime_tv, "field 'startDatetimeTv'", TextView.class);
        // Bound as a plain View, so any view type at this id passes the cast.
        target.tittleDv = Utils.findRequiredViewAsType(source, R.id.tittle_dv, "field 'tittleDv'", View.class);
        target.birthdayLabel = Utils.findRequiredViewAsType(source, R.id.birthday_label, "field 'birthdayLabel'", TextView.class);
        target.birthdayTv = Utils.findRequiredViewAsType(source, R.id.birthday_tv, "field 'birthdayTv'", TextView.class);
        target.expiryDateTv = Utils.findRequiredViewAsType(source, R.id.expiry_date_tv, "field 'expiryDateTv'", TextView.class);
        target.bottomDv = Utils.findRequiredViewAsType(source, R.id.bottom_dv, "field 'bottomDv'", View.class);
        target.tagEditBtn = Utils.findRequiredViewAsType(source, R.id.tag_edit_btn, "field 'tagEditBtn'", Button.class);
        target.tagRv = Utils.findRequiredViewAsType(source, R.id.tag_rv, "field 'tagRv'", RecyclerView.class);
        target.customer_tags_v = Utils.findRequiredViewAsType(source, R.id.customer_tags_v, "field 'customer_tags_v'", View.class);
        target.customerTagsLl = Utils.findRequiredViewAsType(source, R.id.customer_tags_ll, "field 'customerTagsLl'", LinearLayout.class);
        target.birthdayClearIv = Utils.findRequiredViewAsType(source, R.id.birthday_clear_iv, "field 'birthdayClearIv'", ImageView.class);
        target.backTv = Utils.findRequiredViewAsType(source, R.id.back_tv, "field 'backTv'", TextView.class);
        target.lunarBirthdayTv = Utils.findRequiredViewAsType(source, R.id.lunar_birthday_tv, "field 'lunarBirthdayTv'", TextView.class);
        target.lunarBirthdayClearIv = Utils.findRequiredViewAsType(source, R.id.lunar_birthday_clear_iv, "field 'lunarBirthdayClearIv'", ImageView.class);
        // Unlike the other clear icons, which are cast to ImageView, this one is cast to
        // ImageButton. The view at exp_clear_iv must therefore be an ImageButton or a subclass.
        target.expClearIv = Utils.findRequiredViewAsType(source, R.id.exp_clear_iv, "field 'expClearIv'", ImageButton.class);
        target.customerCreateUserCompanyTv = Utils.findRequiredViewAsType(source, R.id.customer_create_user_company_tv, "field 'customerCreateUserCompanyTv'", TextView.class);
        target.detailLl = Utils.findRequiredViewAsType(source, R.id.detail_ll, "field 'detailLl'", LinearLayout.class);
        target.guider_ll = Utils.findRequiredViewAsType(source, R.id.guider_ll, "field 'guider_ll'", LinearLayout.class);
        target.attrContentLl = Utils.findRequiredViewAsType(source, R.id.attr_content_ll, "field 'attrContentLl'", LinearLayout.class);
        target.discountLabel = Utils.findRequiredViewAsType(source, R.id.discount_label, "field 'discountLabel'", TextView.class);
        // The view at discount_tv is cast to FormEditText, not TextView, so the layout must
        // declare that type at this id.
        target.discountTv = Utils.findRequiredViewAsType(source, R.id.discount_tv, "field 'discountTv'", FormEditText.class);
        target.wxEt = Utils.findRequiredViewAsType(source, R.id.wx_et, "field 'wxEt'", FormEditText.class);
        target.sex_tv = Utils.findRequiredViewAsType(source, R.id.sex_tv, "field 'sex_tv'", TextView.class);
        target.credit_tv = Utils.findRequiredViewAsType(source, R.id.credit_tv, "field 'credit_tv'", TextView.class);
        target.qqTv = Utils.findRequiredViewAsType(source, R.id.qq_tv, "field 'qqTv'", TextView.class);
        target.qqEt = Utils.findRequiredViewAsType(source, R.id.qq_et, "field 'qqEt'", FormEditText.class);
        // These three fields take ids with a customer_ prefix that their field names lack.
        // Renaming an id or a field means editing these lines by hand.
        target.passwordLl = Utils.findRequiredViewAsType(source, R.id.customer_password_ll, "field 'passwordLl'", LinearLayout.class);
        target.passwordTv = Utils.findRequiredViewAsType(source, R.id.customer_password_tv, "field 'passwordTv'", TextView.class);
        target.passwordIv = Utils.findRequiredViewAsType(source, R.id.customer_password_iv, "field 'passwordIv'", ImageView.class);
        target.addressTv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'addressTv'", TextView.class);
        target.addressLl = Utils.findRequiredViewAsType(source, R.id.address_ll, "field 'addressLl'", LinearLayout.class);
        target.addressEt = Utils.findRequiredViewAsType(source, R.id.address_et, "field 'addressEt'", FormEditText.class);
        target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
        target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_et, "field 'remarkEt'", FormEditText.class);
        target.emailTv = Utils.findRequiredViewAsType(source, R.id.email_tv, "field 'emailTv'", TextView.class);
        target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", FormEditText.class);
        target.portraitMdfLl = Utils.findRequiredViewAsType(source, R.id.portrait_mdf_ll, "field 'portraitMdfLl'", LinearLayout.class);
        target.actionLl = Utils.findRequiredViewAsType(source, R.id.action_ll, "field 'actionLl'", LinearLayout.class);
        target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
        target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        target.passProductTv = Utils.findRequiredViewAsType(source, R.id.pass_product_tv, "field 'passProductTv'", TextView.class);
        target.passProductDetailBtn = Utils.findRequiredViewAsType(source, R.id.pass_product_detail_btn, "field 'passProductDetailBtn'", Button.class);
        target.passProductConsumeBtn = Utils.findRequiredViewAsType(source, R.id.pass_product_consume_btn, "field 'passProductConsumeBtn'", Button.class);
        target.passProductCheckBtn = Utils.findRequiredViewAsType(source, R.id.pass_product_check_btn, "field 'passProductCheckBtn'", Button.class);
        // Each of these views is found a second time by id, which returns the same view the fields
        // above already hold. All thirteen route to one target.onClick, which must tell them apart
        // by the view it receives. Bound fields such as tagEditBtn and the pass product buttons
        // get no listener here.
        bindClick(Utils.findRequiredView(source, R.id.ok_btn, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.cancel_btn, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.back_tv, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.level_tv, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.birthday_clear_iv, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.birthday_tv, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.lunar_birthday_tv, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.portrait_mdf_ll, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.expiry_date_tv, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.sex_tv, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.credit_tv, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.exp_clear_iv, "method 'onClick'"), v -> target.onClick(v));
        bindClick(Utils.findRequiredView(source, R.id.lunar_birthday_clear_iv, "method 'onClick'"), v -> target.onClick(v));
    }

    /**
     * Records the view before attaching its listener, so unbind can later clear it. The listener
     * is wrapped in ButterKnife's DebouncingOnClickListener, which ignores a click that arrives
     * before clicking is re-enabled on the main thread after the previous one. A fast double tap
     * therefore reaches onClick once.
     */
    private void bindClick(View view, View.OnClickListener listener) {
        clickViews.add(view);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Runs the lambda passed by the constructor, which forwards the clicked view to
                // target.onClick.
                listener.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copies target into a local before clearing the field. The nulling below can then still
        // reach the activity, while any later unbind sees null and throws.
        CustomerEditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulls every bound field. Activity code that runs after unbind sees null here rather than
        // a view from the released layout.
        target.faceNiv = null;
        target.titleRl = null;
        target.numberTv = null;
        target.numberEt = null;
        target.nameTv = null;
        target.nameEt = null;
        target.telTv = null;
        target.telEt = null;
        target.level_tv = null;
        target.startDatetimeTv = null;
        target.tittleDv = null;
        target.birthdayLabel = null;
        target.birthdayTv = null;
        target.expiryDateTv = null;
        target.bottomDv = null;
        target.tagEditBtn = null;
        target.tagRv = null;
        target.customer_tags_v = null;
        target.customerTagsLl = null;
        target.birthdayClearIv = null;
        target.backTv = null;
        target.lunarBirthdayTv = null;
        target.lunarBirthdayClearIv = null;
        target.expClearIv = null;
        target.customerCreateUserCompanyTv = null;
        target.detailLl = null;
        target.guider_ll = null;
        target.attrContentLl = null;
        target.discountLabel = null;
        target.discountTv = null;
        target.wxEt = null;
        target.sex_tv = null;
        target.credit_tv = null;
        target.qqTv = null;
        target.qqEt = null;
        target.passwordLl = null;
        target.passwordTv = null;
        target.passwordIv = null;
        target.addressTv = null;
        target.addressLl = null;
        target.addressEt = null;
        target.remarkTv = null;
        target.remarkEt = null;
        target.emailTv = null;
        target.emailEt = null;
        target.portraitMdfLl = null;
        target.actionLl = null;
        target.okBtn = null;
        target.cancelBtn = null;
        target.passProductTv = null;
        target.passProductDetailBtn = null;
        target.passProductConsumeBtn = null;
        target.passProductCheckBtn = null;
        // Removing the listeners drops the lambdas that capture the activity, so the views no
        // longer refer to it. Clearing the list releases the views from this binding.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews.clear();
    }
}
