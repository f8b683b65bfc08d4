/*
 * Lets a user edit an existing customer passed in the launching intent and sends the changes to
 * the server. Loading starts in initData by requesting customer categories; the categories
 * response fills the form, marks required labels and adds one input row per custom attribute.
 * Pressing OK validates the form, builds an update and posts it. Server replies come back as Otto
 * events filtered by request tag and drive a chain: update, then an optional compressed portrait
 * upload, then a refetch of the full customer, then a loading event that returns the edited
 * customer to the caller and finishes. Value selectors report back through SettingEvent codes, and
 * date pickers through callbacks.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.sync.entity.SyncUserCustomerAttribute;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.http.faceDetect.ValririoOfflineFaceApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerUpdate;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PhotoPickerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CharUtils;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ImagePathUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.view.CustomNetworkImageView;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerExt;
import cn.valririo.www.vo.VoExtentUtilKt;

import com.andreabaccega.widget.DefaultEditTextValidator;
import id.zelory.compressor.Compressor;
import com.andreabaccega.widget.FormEditText;

import app.http.ApiConfig;
import app.http.ApiRequest;

import app.rule.TextItemAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import app.resource.ResourceHelper;

import calendar.LunarDate;

import app.config.RamStatic;

import app.kitchen.ImagePaths;

import app.config2.CustomerApi;

import app.db.AttributeCache;

import com.squareup.otto.Subscribe;

import app.log.AppLog;

/**
 * View fields are bound by ButterKnife in onCreate, so none of them may be touched before that
 * call.
 */
public class CustomerEditActivity extends BaseActivity {
    @BindView(R.id.face_niv)
    CustomNetworkImageView faceNiv;
    @BindView(R.id.title_rl)
    ValririoTitleBar titleRl;
    @BindView(R.id.number_tv)
    TextView numberTv;
    @BindView(R.id.number_et)
    FormEditText numberEt;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.name_et)
    FormEditText nameEt;
    @BindView(R.id.tel_tv)
    TextView telTv;
    @BindView(R.id.tel_et)
    FormEditText telEt;
    @BindView(R.id.level_tv)
    TextView level_tv;
    @BindView(R.id.start_datetime_tv)
    TextView startDatetimeTv;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.birthday_label)
    TextView birthdayLabel;
    @BindView(R.id.birthday_tv)
    TextView birthdayTv;
    @BindView(R.id.expiry_date_tv)
    TextView expiryDateTv;
    @BindView(R.id.bottom_dv)
    View bottomDv;
    @BindView(R.id.tag_edit_btn)
    Button tagEditBtn;
    @BindView(R.id.tag_rv)
    RecyclerView tagRv;
    @BindView(R.id.customer_tags_v)
    View customer_tags_v;
    @BindView(R.id.customer_tags_ll)
    LinearLayout customerTagsLl;
    @BindView(R.id.birthday_clear_iv)
    ImageView birthdayClearIv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.lunar_birthday_tv)
    TextView lunarBirthdayTv;
    @BindView(R.id.lunar_birthday_clear_iv)
    ImageView lunarBirthdayClearIv;
    @BindView(R.id.exp_clear_iv)
    ImageButton expClearIv;
    @BindView(R.id.customer_create_user_company_tv)
    TextView customerCreateUserCompanyTv;
    @BindView(R.id.detail_ll)
    LinearLayout detailLl;
    @BindView(R.id.guider_ll)
    LinearLayout guider_ll;
    @BindView(R.id.attr_content_ll)
    LinearLayout attrContentLl;
    @BindView(R.id.discount_label)
    TextView discountLabel;
    @BindView(R.id.discount_tv)
    FormEditText discountTv;
    @BindView(R.id.wx_et)
    FormEditText wxEt;
    @BindView(R.id.sex_tv)
    TextView sex_tv;
    @BindView(R.id.credit_tv)
    TextView credit_tv;
    @BindView(R.id.qq_tv)
    TextView qqTv;
    @BindView(R.id.qq_et)
    FormEditText qqEt;
    @BindView(R.id.customer_password_ll)
    LinearLayout passwordLl;
    @BindView(R.id.customer_password_tv)
    TextView passwordTv;
    @BindView(R.id.customer_password_iv)
    ImageView passwordIv;
    @BindView(R.id.address_tv)
    TextView addressTv;
    @BindView(R.id.address_ll)
    LinearLayout addressLl;
    @BindView(R.id.address_et)
    FormEditText addressEt;
    @BindView(R.id.remark_tv)
    TextView remarkTv;
    @BindView(R.id.remark_et)
    FormEditText remarkEt;
    @BindView(R.id.email_tv)
    TextView emailTv;
    @BindView(R.id.email_et)
    FormEditText emailEt;
    @BindView(R.id.portrait_mdf_ll)
    LinearLayout portraitMdfLl;
    @BindView(R.id.action_ll)
    LinearLayout actionLl;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.pass_product_tv)
    TextView passProductTv;
    @BindView(R.id.pass_product_detail_btn)
    Button passProductDetailBtn;
    @BindView(R.id.pass_product_consume_btn)
    Button passProductConsumeBtn;
    @BindView(R.id.pass_product_check_btn)
    Button passProductCheckBtn;
    /**
     * Static, and refilled from resources on every onCreate; onSettingEvent and fillCustomerData
     * index straight into these arrays with selector positions.
     */
    public static String[] sexOptions;
    public static String[] creditOptions;
    //添加的自定义字段
    private ArrayList<SyncUserCustomerAttribute> attributes;
    //自定义和额外的字段
    private ArrayList<SyncUserCustomerAttribute> allAttributes = new ArrayList<>();
    /**
     * Predefined fields whose key does not contain "attribute"; they only feed allAttributes,
     * which isAttributeRequired searches for required flags.
     */
    private ArrayList<SyncUserCustomerAttribute> extraAttributes;
    private SdkCustomer customer;
    /**
     * Built from the categories response, so it stays null until that reply arrives;
     * fillCustomerData, the level selector and the OK handler all index into it.
     */
    private SdkCustomerCategory[] categories;
    /**
     * Index 0 is special: onSettingEvent makes the discount field editable only when this index is
     * 0.
     */
    private int categoryIndex = 0;
    private int creditIndex = 0;
    private int sexIndex = 0;
    private LoadingDialog loadingDialog;
    /**
     * Server-relative path of the current portrait. It comes from the customer in loadFacePhoto
     * and is replaced by the upload result; its old value is used to purge the image cache.
     */
    private String photoPath;
    /**
     * Paths returned by the photo picker. Only the first entry is ever used, and a non-empty list
     * makes a successful update go on to a portrait upload.
     */
    private ArrayList<String> selectedPhotos;
    private ArrayList<Integer> selectedPhotoIds;
    /**
     * HTML red asterisk rendered through Html.fromHtml in front of labels of required fields.
     */
    private final String requiredMark = "<font color=\"#ff0000\">*</font>";
    /**
     * Created only when custom attributes exist at submit time and holds only non-empty values;
     * onLoadingEvent copies it into the returned customer, so it stays null when there are no
     * custom attributes.
     */
    private HashMap<String, String> customerArchives;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_edit);

        // Binding has to come first because every later line in onCreate dereferences a bound
        // view.
        ButterKnife.bind(this);
        initBase();
        sexOptions = getResources().getStringArray(R.array.sexual);
        creditOptions = getResources().getStringArray(R.array.optional);

        // Every later step dereferences this customer without a null check, so the launcher must
        // supply the "sdkCustomer" extra.
        customer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        titleRl.setModelName(R.string.customer_detail);
        // These fields are display-only here; the discount field is re-enabled only when category
        // index 0 is picked in onSettingEvent.
        discountTv.setEnabled(false);
        wxEt.setEnabled(false);
        qqEt.setEnabled(false);
        customerCreateUserCompanyTv.setEnabled(false);
        sex_tv.setEnabled(false);
        credit_tv.setEnabled(false);
        addressEt.setFilters(StringUtils.getInputFilters());
        remarkEt.setFilters(StringUtils.getInputFilters());
        // The guide row is hidden unconditionally on this screen.
        guider_ll.setVisibility(View.GONE);
    }


    @OnClick({R.id.ok_btn, R.id.cancel_btn, R.id.back_tv,
            R.id.level_tv, R.id.birthday_clear_iv, R.id.birthday_tv,
            R.id.lunar_birthday_tv, R.id.portrait_mdf_ll, R.id.expiry_date_tv,
            R.id.sex_tv, R.id.credit_tv, R.id.exp_clear_iv, R.id.lunar_birthday_clear_iv})
    public void onClick(View view) {
        // All listed click targets share one handler that branches on the clicked view id.
        int i = view.getId();
        // OK runs every check before deciding. result accumulates with &=, and sb collects labels
        // of missing required fields, each followed by a full-width comma that later signals that
        // something was appended.
        if (i == R.id.ok_btn) {
            boolean result = true;
            // The card number is validated only while its field is enabled; otherwise result keeps
            // its initial true.
            if (numberEt.isEnabled()) {
                result = numberEt.testValidity();
            }
            AppLog.i("checkResult = " + result);
            result &= nameEt.testValidity();
            AppLog.i("checkResult = " + result);
            StringBuilder sb = new StringBuilder(getString(R.string.str_input_hint));
            result &= telEt.testValidity();
            AppLog.i("checkResult = " + result);
            // Snapshot of the name, card number and phone checks. The required-fields dialog below
            // is shown only when these basic checks passed.
            boolean basicResult = result;
            // A required birthday is satisfied by either the solar or the lunar field having text.
            if (isAttributeRequired("birthday")) {
                boolean temp = false;
                if (birthdayTv.getText().length() > 0 || lunarBirthdayTv.getText().length() > 0) {
                    temp = true;
                }
                result &= temp;
                if (!temp) {
                    sb.append(getString(R.string.customer_detail_birthday)).append("，");
                }
            }

            // Email is validated only when something was typed; an empty field fails only when the
            // email attribute is marked required.
            if (emailEt.length() > 0) {
                result &= emailEt.testValidity();
            } else if (isAttributeRequired("email")) {
                sb.append(getString(R.string.customer_detail_email)).append("，");
                result = false;
            }
            if (qqEt.length() > 0) {
                result &= qqEt.testValidity();
            } else if (isAttributeRequired("qq")) {
                sb.append(getString(R.string.customer_detail_qq)).append("，");
                result = false;
            }


            String tooLongResult = null;

            if (CollectionUtil.isNotEmpty(attributes)) {

                // Each custom attribute row is located by its tag, which addAttributeViews set to
                // the attribute key. testValidity fails on an empty required row because its
                // validator disallows empty input.
                for (SyncUserCustomerAttribute attr : attributes
                ) {
                    FormEditText fv = attrContentLl.findViewWithTag(attr.getAttributeKey()).findViewById(R.id.attr_value_et);
                    result &= fv.testValidity();

                    // If a value has more than 50 Chinese characters, the attribute's display name
                    // is remembered and the loop stops. Example: 51 Chinese characters trigger the
                    // length dialog below, which returns before any other message.
                    int zhByteCount = countChineseChars(fv.getText());
                    if (zhByteCount > 50) {
                        tooLongResult = attr.getAttributeValue();
                        result = false;
                        break;
                    }
                    // Adds the label of an empty required attribute to the missing-fields list;
                    // result is already false from testValidity.
                    if (fv.length() <= 0 && attr.getIsRequire() == 1) {
                        sb.append(attr.getAttributeValue()).append("，");
                    }
                }
            }

            // The too-long warning takes precedence and ends the click, so nothing is submitted
            // and the missing-fields dialog is not shown.
            if (!TextUtils.isEmpty(tooLongResult)) {
                WarningDialogFragment wdf = WarningDialogFragment.newInstance(tooLongResult + "，" + getString(R.string.customer_archive_input_limit_hint));
                wdf.setSingleButton(true);
                wdf.show(this);
                return;
            }
            //地址
            if (addressEt.length() > 0) {
                result &= addressEt.testValidity();
                AppLog.i("checkResult = " + result);
            } else if (isAttributeRequired("address")) {
                sb.append(getString(R.string.customer_detail_address)).append("，");
                result = false;
            }
            if (remarkEt.length() > 0) {
                result &= remarkEt.testValidity();
                AppLog.i("checkResult = " + result);
            } else if (qqEt.getMeasuredWidth() > 0 && isAttributeRequired("remarks")) {
                sb.append(getString(R.string.remark)).append("，");
                result = false;
            }
            // Only a fully valid form is submitted; a failed form falls through to the warning
            // branch below.
            if (result) {
                CustomerUpdate customerUpdate = new CustomerUpdate();
                customerUpdate.setCustomerUid(customer.getUid());
                customerUpdate.setName(nameEt.getText().toString());
                customerUpdate.setTel(telEt.getText().toString());
                // Uses the category currently selected in the level selector, or the one matched
                // in fillCustomerData.
                customerUpdate.setCustomerCategoryUid(categories[categoryIndex].getUid());
                customerUpdate.setBirthday(birthdayTv.getText().toString());
                // Yields null when the expiry field is empty, otherwise the date followed by an
                // end-of-day time.
                customerUpdate.setExpiryDate(buildExpiryDateTime());
                customerUpdate.setEmail(emailEt.getText().toString());
                customerUpdate.setAddress(addressEt.getText().toString());
                customerUpdate.setRemarks(remarkEt.getText().toString());
                // The customer's existing extension object is reused. The lunar birthday is
                // written into it only when the lunar field has text; otherwise the extension is
                // passed as it was.
                SdkCustomerExt customerExt = customer.getExtInfo();
                if (customerExt == null) {
                    customerExt = new SdkCustomerExt();
                }
                if (lunarBirthdayTv.length() > 0) {
                    VoExtentUtilKt.setLunar(customerExt, lunarBirthdayTv.getText().toString());
                }
                customerUpdate.setCustomerExt(customerExt);

                // customerArchives is rebuilt on every successful submit, with empty values left
                // out of the map.
                if (CollectionUtil.isNotEmpty(attributes)) {
                    customerArchives = new HashMap<>(30);
                    for (SyncUserCustomerAttribute attr : attributes
                    ) {
                        String key = attr.getAttributeKey();
                        FormEditText fv = attrContentLl.findViewWithTag(key).findViewById(R.id.attr_value_et);
                        String value = fv.getText().toString();
                        if (StringUtils.isNotNullOrEmpty(value)) {
                            customerArchives.put(key, value);
                        }
                    }
                    customerUpdate.setCustomerArchives(customerArchives);
                }
                submitCustomerUpdate(customerUpdate);

            } else if (basicResult && sb.toString().contains("，")) {
                WarningDialogFragment wdf = WarningDialogFragment.newInstance(sb.append("\n").append(getString(R.string.current_settings_required)).toString());
                wdf.setSingleButton(true);
                wdf.show(this);
            }
        } else if (i == R.id.back_tv) {
            // The keyboard is hidden using the number field before leaving the screen.
            ClickUtil.hideKeyboard(numberEt);
            goBack();
        } else if (i == R.id.cancel_btn) {
            goBack();
        } else if (i == R.id.level_tv) {
            // Opens the level selector directly unless RamStatic reports that this permission id
            // needs authorisation. In that case the selector opens only after a successful auth,
            // and cancelling does nothing.
            if (!RamStatic.needAuth(1565232655475777109L)) {
                showLevelSelector();
            } else {
                AuthDialogFragment fragment = AuthDialogFragment.newInstance(1565232655475777109L);
                fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onAuthSuccess(SdkCashier sdkCashier) {
                        showLevelSelector();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                fragment.show(this);
            }

        } else if (i == R.id.birthday_clear_iv) {
            // Clears only the solar birthday; the lunar value is cleared separately.
            birthdayTv.setText("");
            birthdayClearIv.setVisibility(View.GONE);
        } else if (i == R.id.birthday_tv || i == R.id.lunar_birthday_tv) {
            // Both birthday fields open one picker seeded from the solar text, split on "-", with
            // 1990-1-1 as the default. Parsing stops at the first failure, so "1985-07" sets the
            // year to 1985 and leaves month and day at 1.
            String birthday = birthdayTv.getText().toString();
            int year = 1990;
            int month = 1;
            int day = 1;
            if (!StringUtils.isEmpty(birthday)) {
                try {
                    String[] array = birthday.split("-");
                    year = Integer.parseInt(array[0]);
                    month = Integer.parseInt(array[1]);
                    day = Integer.parseInt(array[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ValririoDatePicker popDatePicker = ValririoDatePicker.Companion.newInstance(year + "-" + month + "-" + day, 0);
            popDatePicker.setCallback(new ValririoDatePicker.DateCallback() {

                @Override
                public void onDateSelected(LunarDate calendar) {
                    int[] s = calendar.getSolarDate();
                    birthdayTv.setText(DateUtil.formatDate(s[0], s[1], s[2]));
                    birthdayClearIv.setVisibility(View.VISIBLE);
                    String[] lunar = calendar.getLunarDate();
                    lunarBirthdayTv.setText(lunar[0] + "年" + lunar[1] + lunar[2]);
                    lunarBirthdayClearIv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCancel() {

                }
            });
            popDatePicker.setTitle(R.string.set_birthday);
            popDatePicker.show(this);
        } else if (i == R.id.credit_tv) {
            ClickUtil.hideKeyboard(numberEt);
            // The selector codes 10002 for credit, 10001 for sex and 10000 for level come back in
            // SettingEvent and are matched in onSettingEvent.
            PopValueSelector popValueSelector = PopValueSelector.Companion.newInstance(10002, creditOptions, creditIndex);
            popValueSelector.setTitle(R.string.customer_detail_credit);
            popValueSelector.show(this);
        } else if (i == R.id.sex_tv) {
            ClickUtil.hideKeyboard(numberEt);
            PopValueSelector popValueSelector = PopValueSelector.Companion.newInstance(10001, sexOptions, sexIndex);
            popValueSelector.setTitle(R.string.customer_detail_sex);
            popValueSelector.show(this);
        } else if (i == R.id.portrait_mdf_ll) {
            // Picker set up for a single photo, with the camera shown and the previous selection
            // passed in. The choice returns to onActivityResult under request code 1111.
            Intent intent = new Intent(CustomerEditActivity.this, PhotoPickerActivity.class);
            intent.putExtra("column", 5);
            intent.putExtra("MAX_COUNT", 1);
            intent.putExtra("SHOW_CAMERA", true);
            intent.putExtra("SHOW_GIF", true);
            intent.putExtra("SELECTED_PHOTOS", selectedPhotos);
            intent.putExtra("SELECTED_PHOTO_IDS", selectedPhotoIds);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 1111);
        } else if (i == R.id.exp_clear_iv) {
            expiryDateTv.setText("");
            expClearIv.setVisibility(View.GONE);
        } else if (i == R.id.lunar_birthday_clear_iv) {
            lunarBirthdayTv.setText("");
            lunarBirthdayClearIv.setVisibility(View.GONE);
        } else if (i == R.id.expiry_date_tv) {
            // The picker is seeded from the existing expiry date, or else from the same day one
            // year ahead. MONTH gets +1 because Calendar months are zero-based.
            int year;
            int month;
            int day;
            String expDate = expiryDateTv.getText().toString();
            if (!StringUtils.isEmpty(expDate)) {
                String[] array = expDate.split("-");
                year = Integer.parseInt(array[0]);
                month = Integer.parseInt(array[1]);
                day = Integer.parseInt(array[2]);
            } else {
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR) + 1;
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }

            ValririoDatePicker popDatePicker = ValririoDatePicker.Companion.newInstance(year + "-" + month + "-" + day, 3);
            popDatePicker.setCallback(new ValririoDatePicker.DateCallback() {
                @Override
                public void onDateSelected(LunarDate calendar) {
                    // The picked solar date is written back in DateUtil's format and the clear
                    // button is shown again.
                    int[] s = calendar.getSolarDate();
                    int returnYear = s[0];
                    int returnMonth = s[1];
                    int returnDay = s[2];
                    expiryDateTv.setText(DateUtil.formatDate(returnYear, returnMonth, returnDay));
                    expClearIv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCancel() {

                }
            });
            popDatePicker.setTitle(R.string.set_expiry_date);
            popDatePicker.show(this);
        }

    }

    //拼接有期时间
    private String buildExpiryDateTime() {
        // Empty input maps to null. Otherwise " 23:59:59" is appended, so "yyyy-MM-dd" becomes
        // "yyyy-MM-dd 23:59:59" and the customer stays valid through the whole last day.
        String expDateTime = expiryDateTv.getText().toString();
        String result;
        if (StringUtils.isEmpty(expDateTime)) {
            result = null;
        } else {
            result = expDateTime + " 23:59:59";
        }
        return result;
    }

    //设置必填字段
    private void setupFormLabels() {
        // Runs from fillCustomerData after categories arrive. It loads every cached attribute
        // definition and then splits them into custom and predefined.
        attributes = AttributeCache.getInstance().query(null, null);
        extraAttributes = new ArrayList<>(6);

        //键名不含attribute的为预定义字段
        for (SyncUserCustomerAttribute attribute : attributes) {

            if (!attribute.getAttributeKey().contains("attribute")) {
                extraAttributes.add(attribute);
            }
        }
        //只保留自定义字段
        attributes.removeAll(extraAttributes);

        // allAttributes must be filled before the isAttributeRequired calls below, since it is the
        // only list those calls search.
        allAttributes.addAll(attributes);

        allAttributes.addAll(extraAttributes);

        // Shorter keys sort first and equal lengths sort alphabetically, so "attribute2" comes
        // before "attribute10", unlike plain string order.
        Collections.sort(attributes, new Comparator<SyncUserCustomerAttribute>() {
            @Override
            public int compare(SyncUserCustomerAttribute tag, SyncUserCustomerAttribute t1) {
                String firstAttributeKey = tag.getAttributeKey();
                String secondAttributeKey = t1.getAttributeKey();
                //为排列编号长度不一致的attribute
                return firstAttributeKey.length() != secondAttributeKey.length() ? firstAttributeKey.length() - secondAttributeKey.length() : firstAttributeKey.compareTo(secondAttributeKey);
            }
        });
        //必填字段设置
        nameTv.setText(Html.fromHtml(requiredMark + getString(R.string.name)));
        // Card number, name, phone and discount are always labelled as required; the labels below
        // depend on the attribute settings.
        numberTv.setText(Html.fromHtml(requiredMark + getString(R.string.customer_card_number)));
        telTv.setText(Html.fromHtml(requiredMark + getString(R.string.tel)));
        discountLabel.setText(Html.fromHtml(requiredMark + getString(R.string.customer_detail_discount)));
        if (isAttributeRequired("address")) {
            addressTv.setText(Html.fromHtml(requiredMark + getString(R.string.customer_detail_address)));
        } else {
            addressTv.setText(getString(R.string.customer_detail_address));
        }
        if (isAttributeRequired("remarks")) {
            remarkTv.setText(Html.fromHtml(requiredMark + getString(R.string.remark)));
        } else {
            remarkTv.setText(getString(R.string.remark));
        }
        if (isAttributeRequired("email")) {
            emailTv.setText(Html.fromHtml(requiredMark + getString(R.string.customer_detail_email)));
        } else {
            emailTv.setText(getString(R.string.customer_detail_email));
        }
        if (isAttributeRequired("qq")) {
            qqTv.setText(Html.fromHtml(requiredMark + getString(R.string.customer_detail_qq)));
        } else {
            qqTv.setText(getString(R.string.customer_detail_qq));
        }
        if (isAttributeRequired("birthday")) {
            birthdayLabel.setText(Html.fromHtml(requiredMark + getString(R.string.customer_detail_birthday)));
        } else {
            birthdayLabel.setText(getString(R.string.customer_detail_birthday));
        }
        if(isAttributeRequired("sex")){
            sex_tv.setText(Html.fromHtml(requiredMark + getString(R.string.customer_detail_sex)));
        }else{
            sex_tv.setText(getString(R.string.customer_detail_sex));
        }

        //添加自定义属性
        if (CollectionUtil.isNotEmpty(attributes)) {
            // Runs after sorting so the rows appear in key order.
            addAttributeViews();
        }

    }

    /**
     * Posts on the bus under the same update tag used for the loading dialog. Success paths pass
     * status 1 and error paths pass status 2 with the server message; onLoadingEvent reacts to
     * that tag.
     */
    public void postLoadingEvent(int status, String message) {
        LoadingEvent loadingEvent = new LoadingEvent();
        loadingEvent.setTag(tagPrefix + "customer-update");
        loadingEvent.setStatus(status);
        loadingEvent.setType(0);
        loadingEvent.setMsg(message);

        BusProvider.getInstance().post(loadingEvent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the picker request with data is handled. Photo ids are taken only
        // when at least one photo came back, and a preview is then shown.
        if ((RESULT_OK == resultCode) && (requestCode == 1111) && (data != null)) {

            selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (CollectionUtil.isNotEmpty(selectedPhotos)) {
                selectedPhotoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                showSelectedFaceImage();
            }
        }

    }


    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        // Responses whose tag this screen never registered are ignored. Tags are matched with
        // contains, so the update and upload branches return early to stop later branches from
        // also running.
        String tag = apiRespondData.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }
        hideLoading();
        if (apiRespondData.isSuccess()) {
            if (tag.contains("getCustomerCategories")) {
                SdkCustomerCategory[] categories = (SdkCustomerCategory[]) apiRespondData.getResult();
                SdkCustomerCategory selectCatetegory = customer.getSdkCustomerCategory();
                // Category order comes from CustomerApi.buildCategories; the form is filled only
                // now because fillCustomerData needs categories.
                this.categories = CustomerApi.buildCategories(categories, selectCatetegory);
                fillCustomerData(customer);
                // Places the cursor after any prefilled card number.
                if (numberEt.length() > 0) {
                    numberEt.setSelection(numberEt.length());
                }
            }

            if (tag.contains("customer-update")) {
                // When a portrait was chosen, it is compressed to a JPEG of at most 1200x1200 at
                // quality 85 in the image cache directory before upload.
                if (CollectionUtil.isNotEmpty(selectedPhotos)) {

                    File imageFile = null;
                    try {
                        imageFile = new Compressor(this)
                                .setDestinationDirectoryPath(ImagePaths.imageCacheDir)
                                .setMaxWidth(1200)
                                .setMaxHeight(1200)
                                .setQuality(85)
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .compressToFile(new File(selectedPhotos.get(0)));

                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    if (imageFile != null) {

                        // The face-info upload sends the current name and phone together with the
                        // image, while the plain upload sends only the image. Both replies are
                        // accepted under the uploadFaceImage tag, and the refetch waits for that
                        // reply.
                        if (FaceController.isSupportFace()) {
                            CustomerApi.uploadFaceInfo(tagPrefix, customer.getUid(),
                                    nameEt.getText().toString(), telEt.getText().toString(), imageFile.getAbsolutePath());
                        } else {
                            CustomerApi.uploadFaceImage(tagPrefix, customer.getUid(), imageFile.getAbsolutePath());
                        }

                        addRequestTag(tagPrefix + "uploadFaceImage");
                        return;
                    } else {
                        // If compression fails, a toast is shown and the flow continues to the
                        // refetch without uploading.
                        showToast("图片出错");
                    }
                }
                CustomerApi.queryCustomerFullInfo(String.valueOf(customer.getUid()), tagPrefix + "getCustomerFullInfo");
                addRequestTag(tagPrefix + "getCustomerFullInfo");

            }


            if (tag.contains("uploadFaceImage")) {
                // The cache entry for the old portrait URL is purged before photoPath is replaced,
                // so the stale image is not served again.
                ManagerApp.getImageCache().purge(ApiConfig.photoUrlPrefix + photoPath);
                photoPath = (String) apiRespondData.getResult();
                CustomerApi.queryCustomerFullInfo(String.valueOf(customer.getUid()), tagPrefix + "getCustomerFullInfo");
                addRequestTag(tagPrefix + "getCustomerFullInfo");

                // When the offline face mode is active, all face info is queried again after a
                // successful upload.
                if (FaceController.isValririoOfflineFace()) {
                    ValririoOfflineFaceApi.INSTANCE.queryAllFaceInfo(null);
                }
                return;
            }


            if (tag.contains("getCustomerFullInfo")) {
                // The refetched customer replaces the local copy only when present; either way,
                // success is reported through the loading event.
                SdkCustomer tempCustomer = (SdkCustomer) apiRespondData.getResult();
                if (tempCustomer != null) {
                    customer = tempCustomer;
                }
                postLoadingEvent(1, ResourceHelper.getString(R.string.customer_edit_ok));

            }

        } else {

            // Update or upload failures dismiss the dialog on a network error and show a warning
            // dialog or, when the screen is inactive, a toast. A server-side error instead posts
            // status 2 with the message.
            if (tag.contains("customer-update") || tag.endsWith("uploadFaceImage")) {
                if (apiRespondData.getVolleyError() != null) {
                    loadingDialog.dismissAllowingStateLoss();
                    if (isActive) {
                        NetWarningDialogFragment.newInstance().show(this);
                    } else {
                        showToast(R.string.net_error_warning);
                    }
                } else postLoadingEvent(2, apiRespondData.getAllErrorMessage());
            } else if (tag.contains("getCustomerFullInfo")) {
                postLoadingEvent(1, ResourceHelper.getString(R.string.customer_edit_ok));

            } else
                showToast(apiRespondData.getAllErrorMessage());
        }


    }

    private void fillCustomerData(SdkCustomer customer) {
        numberEt.setText(customer.getNumber());
        nameEt.setText(customer.getName());
        telEt.setText(customer.getTel());
        // With only one category there is nothing to choose, so the level field's drawables are
        // removed.
        if (categories.length == 1) {
            level_tv.setCompoundDrawables(null, null, null, null);
        }
        SdkCustomerCategory sdkCustomerCategory = customer.getSdkCustomerCategory();
        if (sdkCustomerCategory != null) {
            // The search starts at index 1, so categoryIndex stays 0 unless a later entry equals
            // the customer's category.
            for (int i = 1; i < categories.length; i++) {
                if (sdkCustomerCategory.equals(categories[i])) {
                    categoryIndex = i;
                }
            }
            level_tv.setText(sdkCustomerCategory.getName());
        } else {
            level_tv.setText(R.string.null_str);
        }
        // The discount shown is the category's when one is set, otherwise the customer's own
        // discount.
        discountTv.setText(sdkCustomerCategory == null ? NumberUtil2.format(customer.getDiscount()) : NumberUtil2.format(sdkCustomerCategory.getDiscount()));

        //创建日期
        String createdDatetime = customer.getCreatedDate();
        String createdDate;
        // Date-times longer than 10 characters are cut to their first 10, so "yyyy-MM-dd HH:mm:ss"
        // becomes "yyyy-MM-dd"; empty or shorter values are shown as they are.
        if (StringUtils.isEmpty(createdDatetime) || createdDatetime.length() <= 10) {
            createdDate = createdDatetime;
        } else {
            createdDate = createdDatetime.substring(0, 10);
        }
        startDatetimeTv.setText(createdDate);
        //生日
        String birthdayStr = customer.getBirthday();
        String birthday;
        if (StringUtils.isEmpty(birthdayStr) || birthdayStr.length() <= 10) {
            birthday = birthdayStr;
        } else {
            birthday = birthdayStr.substring(0, 10);
        }
        birthdayTv.setText(birthday);

        if (StringUtils.isEmpty(birthday)) {
            birthdayClearIv.setVisibility(View.GONE);
        } else {
            birthdayClearIv.setVisibility(View.VISIBLE);
        }

        //农历生日
        String lunarBirthdayStr = customer.getLunarBirthday();
        String lunarBirthday;
        // A long lunar value is reformatted by DateUtil.formatLunarDate from its first 10
        // characters rather than just truncated.
        if (StringUtils.isEmpty(lunarBirthdayStr) || lunarBirthdayStr.length() <= 10) {
            lunarBirthday = lunarBirthdayStr;
        } else {
            lunarBirthday = DateUtil.formatLunarDate(lunarBirthdayStr.substring(0, 10));
        }

        lunarBirthdayTv.setText(lunarBirthday);

        if (StringUtils.isEmpty(lunarBirthday)) {
            lunarBirthdayClearIv.setVisibility(View.GONE);
        } else {
            lunarBirthdayClearIv.setVisibility(View.VISIBLE);
        }

        //有期
        String expDateStr = customer.getExpiryDate();
        String expDate;
        if (StringUtils.isEmpty(expDateStr) || expDateStr.length() <= 10) {
            expDate = expDateStr;
        } else {
            expDate = expDateStr.substring(0, 10);
        }

        expiryDateTv.setText(expDate);

        if (StringUtils.isEmpty(expDate)) {
            expClearIv.setVisibility(View.GONE);
        } else {
            expClearIv.setVisibility(View.VISIBLE);
        }

        customerCreateUserCompanyTv.setText(customer.getCreateUserCompany());
        emailEt.setText(customer.getEmail());
        addressEt.setText(customer.getAddress());
        remarkEt.setText(customer.getRemarks());
        AppLog.i("setCustomerData 666");
        TextItemAdapter adapter = new TextItemAdapter(this, creditOptions);
        adapter.setSingleChoice(true);
        // A credit value of 1 shows the second option, and any other value shows the first.
        if (customer.getCredit() == 1) {
            credit_tv.setText(creditOptions[1]);
        } else {
            credit_tv.setText(creditOptions[0]);
        }
        AppLog.i("setCustomerData 777");


        qqEt.setText(customer.getQq());

        // Any non-empty password switches the indicator to its activated "has password" look.
        if (!TextUtils.isEmpty(customer.getPassword())) {
            passwordLl.setActivated(true);
            passwordIv.setImageResource(R.drawable.customer_password_big);
            passwordTv.setText(ResourceHelper.getString(R.string.customer_has_password));
        } else {
            passwordLl.setActivated(false);
            passwordIv.setImageResource(R.drawable.customer_no_password_big);
            passwordTv.setText(ResourceHelper.getString(R.string.customer_no_password));
        }

        // Default and error images are set before loading, so a missing or failed photo falls back
        // to the placeholder.
        faceNiv.setDefaultImageResId(R.drawable.customer_img);
        faceNiv.setErrorImageResId(R.drawable.customer_img);
        loadFacePhoto(customer);
        // Called last because addAttributeViews prefills its rows from this customer's archives.
        setupFormLabels();

    }

    private void loadFacePhoto(SdkCustomer customer) {
        photoPath = customer.getPhotoPath();
        if (StringUtils.isNotNullOrEmpty(photoPath)) {
            // The server path is prefixed with the photo URL base; an empty path passes a null
            // URL, which leaves the default image.
            faceNiv.setImageUrl(ApiConfig.photoUrlPrefix + photoPath, ManagerApp.getImageLoader());
        } else {
            faceNiv.setImageUrl(null, ManagerApp.getImageLoader());
        }
    }


    @Override
    protected boolean initData() {
        //获取等级信息
        requestCategories();
        return super.initData();
    }

    private void showSelectedFaceImage() {
        // Decoded at 400x400 for preview only; the upload later compresses the original file path.
        faceNiv.setLocalImageBitmap(ImagePathUtils.decodeBitmap(selectedPhotos.get(0), 400, 400));
    }

    private void showLevelSelector() {
        // Each entry reads name + "/" + formatted discount, with list positions matching the
        // categories indices.
        String[] text = new String[categories.length];
        String suffix = "/";
        for (int i = 0; i < categories.length; i++) {
            text[i] = categories[i].getName() + suffix + NumberUtil2.format(categories[i].getDiscount());
        }
        PopValueSelector popValueSelector = PopValueSelector.Companion.newInstance(10000, text, categoryIndex);
        popValueSelector.setTitle(R.string.customer_detail_level);
        popValueSelector.show(this);
    }

    private void requestCategories() {
        // The tag is registered so onHttpRespond accepts the reply, and the loading indicator is
        // hidden there.
        showLoading(R.string.get_customer_category);
        String tag = tagPrefix + "getCustomerCategories";
        CustomerApi.queryCustomerCategories(tag);
        addRequestTag(tag);
    }

    private void addAttributeViews() {
        // Each row is inflated unattached, tagged with its attribute key for lookup at submit
        // time, and given a validator that allows empty input only for non-required attributes.
        HashMap<String, String> archiveList = customer.getCustomerArchives();
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (SyncUserCustomerAttribute attr : attributes
        ) {
            View attrView = li.inflate(R.layout.ll_customer_attribute_item, attrContentLl, false);
            String key = attr.getAttributeKey();
            attrView.setTag(key);

            TextView attrKeyTv = attrView.findViewById(R.id.attr_key_tv);
            FormEditText attrValueEt = attrView.findViewById(R.id.attr_value_et);
            DefaultEditTextValidator v = (DefaultEditTextValidator) attrValueEt.getEditTextValidator();
            v.setEmptyAllowed(attr.getIsRequire() != 1, this);

            String value = attr.getAttributeValue();
            if (attr.getIsRequire() == 1) {
                attrKeyTv.setText(Html.fromHtml(requiredMark + value));
            } else attrKeyTv.setText(value);

            // Saved values are copied into the row with the cursor at the end; missing or empty
            // entries leave the row blank.
            if (archiveList != null) {
                if (archiveList.size() > 0) {
                    String archiveValue = archiveList.get(key);
                    if (StringUtils.isNotNullOrEmpty(archiveValue)) {
                        attrValueEt.setText(archiveValue);
                        attrValueEt.setSelection(archiveValue.length());
                    }
                }
            }
            configureEditText(attrValueEt);
            // Every row goes in just before the address row, so successive inserts keep the sorted
            // order.
            int index = attrContentLl.indexOfChild(addressLl);
            attrContentLl.addView(attrView, index, attrView.getLayoutParams());
        }
    }

    private void configureEditText(FormEditText attrValue) {
        // Replacing the filters caps total input at 50 characters and drops any filters already on
        // the field.
        attrValue.setHint(R.string.customer_archive_input_limit_hint);
        attrValue.setSingleLine(true);
        attrValue.setMaxLines(1);
        attrValue.setHorizontallyScrolling(true);
        attrValue.setEllipsize(null);
        attrValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

    }

    private int countChineseChars(CharSequence cs) {
        int len = 0;
        // A null sequence counts as 0. Otherwise only characters that CharUtils.isChinese accepts
        // are counted, so "ab中文" gives 2.
        if (cs == null) return len;
        for (int index = 0; index < cs.length(); index++) {
            if (CharUtils.isChinese(cs.charAt(index)))
                len++;
        }
        return len;
    }

    private boolean isAttributeRequired(String key) {

        // Linear search over allAttributes. It returns false until setupFormLabels has filled the
        // list, and also when the key exists but is not required.
        if (CollectionUtil.isNotEmpty(allAttributes)) {
            for (SyncUserCustomerAttribute attr : allAttributes
            ) {
                if (attr.getAttributeKey().equals(key) && attr.getIsRequire() == 1) {
                    return true;
                }
            }
        }


        return false;
    }

    private void submitCustomerUpdate(CustomerUpdate customerUpdate) {
        String tag = tagPrefix + "customer-update";
        // The dialog shares its tag with postLoadingEvent, which ties it to the events posted once
        // responses arrive.
        loadingDialog = LoadingDialog.newInstance(tag, ResourceHelper.getString(R.string.customer_edit));
        loadingDialog.show(this);

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/updateCustomer");
        // Common parameters are copied first, so fields from the update object override any common
        // parameter with the same name.
        Map header = new HashMap<>(ApiConfig.commonParams);
        header.putAll(ClickUtil.toParamMap(customerUpdate));
        ApiRequest request = new ApiRequest<>(url, header, null, tagPrefix + "customer-update");
        ManagerApp.getRequestQueue().add(request);
        // Registering the tag lets onHttpRespond accept the reply.
        addRequestTag(tag);
    }

    @Subscribe
    public void onSettingEvent(SettingEvent settingEvent) {
        switch (settingEvent.getType()) {
            case 10002:
                // The value is the position picked in the selector opened with the same code, used
                // directly as an array index.
                creditIndex = settingEvent.getValueInt();
                credit_tv.setText(creditOptions[creditIndex]);
                break;
            case 10000:
                categoryIndex = settingEvent.getValueInt();
                SdkCustomerCategory category = categories[categoryIndex];
                level_tv.setText(category.getName());
                discountTv.setText(NumberUtil2.format(category.getDiscount()));
                // A manual discount is allowed only for the category at index 0; any other
                // category fixes the discount to its own.
                if (categoryIndex == 0) {
                    discountTv.setEnabled(true);
                } else {
                    discountTv.setEnabled(false);
                }
                break;
            case 10001:
                sexIndex = settingEvent.getValueInt();
                sex_tv.setText(sexOptions[sexIndex]);
                break;
            default:

        }

    }


    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Only callback code 1 on the update tag finishes the screen. The current form values are
        // copied onto the customer, which may be the refetched copy, and it is returned to the
        // caller as the "sdkCustomer" extra.
        if (event.getTag().equals(tagPrefix + "customer-update")) {
            if (event.getCallBackCode() == 1) {
                Intent intent = new Intent();
                customer.setName(nameEt.getText().toString());
                customer.setTel(telEt.getText().toString());
                customer.setBirthday(birthdayTv.getText().toString());
                customer.setExpiryDate(buildExpiryDateTime());
                customer.setEmail(emailEt.getText().toString());
                customer.setAddress(addressEt.getText().toString());
                customer.setRemarks(remarkEt.getText().toString());
                customer.setPhotoPath(photoPath);
                customer.setCustomerArchives(customerArchives);
                intent.putExtra("sdkCustomer", customer);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

}
