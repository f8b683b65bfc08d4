/*
 * Builds and submits a form that creates a new customer, then hands the saved customer to the
 * current sale and closes with RESULT_OK. onCreate fills labels, required marks and dynamic
 * attribute rows from the cached attribute list, and delayInit starts the category request whose
 * response fills the level selector. Pressing OK validates every field, assembles an SdkCustomer
 * and passes it through verifySmsAndAdd, which may first check an SMS code, to addCustomer. Server
 * replies arrive on the event bus in onHttpRespond, which, keyed by request tag, chains tag
 * pasting, face upload and a full-info reload as each applies, then posts a LoadingEvent that
 * onLoadingEvent turns into the sale update. Popup selectors, date pickers and child activities
 * report back through onSettingEvent, their callbacks and onActivityResult, which write into the
 * shared fields below.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.sync.entity.SyncCustomerManagement;
import cn.leapad.valririo.sync.entity.SyncCustomerTag;
import cn.leapad.valririo.sync.entity.SyncCustomercategory;
import cn.leapad.valririo.sync.entity.SyncUserCustomerAttribute;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.http.faceDetect.ValririoOfflineFaceApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PhotoPickerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.valririo_pos_android_new.view.LinearItemDecoration;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CharUtils;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.view.CustomNetworkImageView;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerExt;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.VoExtentUtilKt;

import com.andreabaccega.widget.DefaultEditTextValidator;
import com.andreabaccega.widget.FormEditText;
import com.android.volley.VolleyError;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.config2.CustomerApi;
import app.db.AttributeCache;
import app.db.CategoryCache;
import app.db.ManagementCache;
import app.db.TagCache;

import app.http.ApiConfig;
import app.http.ApiRequest;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.resource.ResourceHelper;

import presenter.CustomerPresenter;

import calendar.LunarDate;

import cn.valririo.www.log.AppLogger;

import com.squareup.otto.Subscribe;

import app.log.AppLog;

public class CustomerAddActivity extends BaseActivity {
    /**
     * Tags chosen for the new customer; replaced wholesale by the PopTagSelectActivity result
     * (request 137), pasted to the server after a successful add, and then copied into the current
     * sale as tag mappings.
     */
    private List<SyncCustomerTag> tags = new ArrayList<>(5);
    /**
     * Built on OK, reused unchanged when the duplicate-phone dialog retries the add, replaced by
     * the full-info reply when one arrives, and finally stored as the current sale's customer.
     */
    private SdkCustomer customer;
    /**
     * Uid generated on OK and used for the face upload calls; it equals customer.getUid() for the
     * locally built customer.
     */
    private long customerUid;
    /**
     * HTML red asterisk prepended to the labels of required fields; it only renders because every
     * use passes the result through Html.fromHtml.
     */
    private final String requiredMark = "<font color=\"#ff0000\">*</font>";
    /**
     * Index 0 is always the synthetic "none" entry added by setCategories, so fetched categories
     * start at 1 and categoryIndex indexes this array; null until the category reply arrives.
     */
    private SdkCustomerCategory[] categories;
    /**
     * Cached attributes whose key contains "attribute"; each gets a dynamic edit row keyed by its
     * attribute key.
     */
    private ArrayList<SyncUserCustomerAttribute> attributes;
    /**
     * Cached attributes whose key lacks "attribute"; they describe the fixed fields such as
     * address, email or password and only feed the required checks.
     */
    private ArrayList<SyncUserCustomerAttribute> extraAttributes;
    /**
     * Union of attributes and extraAttributes; isAttributeRequired searches only this list, so it
     * stays empty, and every field counts as optional, until initCustomerAttributes fills it.
     */
    private ArrayList<SyncUserCustomerAttribute> allAttributes = new ArrayList<>();//属性总
    private LoadingDialog loadingDialog;
    private CustomerPresenter presenter;
    /**
     * Password returned by CustomerPasswordSettingActivity; while null or empty the customer is
     * sent with an empty password.
     */
    private String password = null;
    /**
     * Starts at 0, the "none" category, until setCategories or the level selector moves it.
     */
    private int categoryIndex = 0;
    /**
     * Index into creditOptions; written directly as the customer's credit value.
     */
    private int creditIndex = 0;
    /**
     * -1 means no choice yet; only indexes 1 and 2 reach the extension record, mapped to sex 1 and
     * 0 respectively.
     */
    private int sexIndex = -1;
    /**
     * Loaded from string arrays in onCreate; onSettingEvent indexes them with the value the
     * selector returns.
     */
    public static String[] sexOptions;
    public static String[] creditOptions;
    /**
     * Guiders picked in the popup; only the first one's uid is stored on the customer.
     */
    private List<SdkGuider> guiders;
    /**
     * Reset in onResume, so a back tap within 1000 ms of the screen resuming is ignored.
     */
    private long lastBackClickTime = 0;
    /**
     * Kept so the spacing decoration is added to the tag list only once, however many times
     * setupTags runs.
     */
    private Drawable tagDivider;
    // 验证码相关：eventUid 在发码时生成，校验时复用
    private long smsEventUid = NumberUtil2.generateUid();
    /**
     * Number the last code was requested for; verification is refused once telEt no longer matches
     * it.
     */
    private String smsTel = "";
    /**
     * Set only after the server confirms the send; cleared by a new request or by a change of
     * number.
     */
    private boolean smsSent = false;
    /**
     * Drives the 60-second lockout of the get-code button; cancelled in onDestroy.
     */
    private CountDownTimer smsTimer;

    @BindView(R.id.action_ll)
    LinearLayout actionLl;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.pass_product_check_btn)
    Button passProductCheckBtn;
    @BindView(R.id.pass_product_consume_btn)
    Button passProductConsumeBtn;
    @BindView(R.id.pass_product_detail_btn)
    Button passProductDetailBtn;
    @BindView(R.id.pass_product_tv)
    TextView passProductTv;
    @BindView(R.id.customer_create_user_company_tv)
    TextView customerCreateUserCompanyTv;
    @BindView(R.id.sex_label)
    TextView sexLabel;
    @BindView(R.id.title_rl)
    ValririoTitleBar title_rl;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.name_et)
    FormEditText nameEt;
    @BindView(R.id.number_tv)
    TextView numberTv;
    @BindView(R.id.number_et)
    FormEditText numberEt;
    @BindView(R.id.tel_tv)
    TextView telTv;
    @BindView(R.id.tel_et)
    FormEditText telEt;
    @BindView(R.id.discount_label)
    TextView discountLabel;
    @BindView(R.id.discount_tv)
    FormEditText discountEt;
    @BindView(R.id.credit_tv)
    TextView credit_tv;
    @BindView(R.id.start_datetime_tv)
    TextView startDatetimeTv;
    @BindView(R.id.expiry_date_tv)
    TextView expiryDateTv;
    @BindView(R.id.detail_ll)
    LinearLayout detailLl;
    @BindView(R.id.address_tv)
    TextView addressTv;
    @BindView(R.id.address_et)
    FormEditText addressEt;
    @BindView(R.id.remark_tv)
    TextView remarkTv;
    @BindView(R.id.remark_et)
    FormEditText remarkEt;
    @BindView(R.id.birthday_clear_iv)
    ImageView birthdayClearIv;
    @BindView(R.id.exp_clear_iv)
    ImageButton expClearIv;
    @BindView(R.id.level_tv)
    TextView level_tv;
    @BindView(R.id.address_ll)
    LinearLayout addressLl;
    @BindView(R.id.customer_password_ll)
    LinearLayout passwordLl;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.bottom_dv)
    View bottomDv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.sex_tv)
    TextView sex_tv;
    @BindView(R.id.sex_ll)
    LinearLayout sex_ll;
    @BindView(R.id.start_datetime_ll)
    LinearLayout start_datetime_ll;
    @BindView(R.id.email_tv)
    TextView emailTv;
    @BindView(R.id.email_et)
    FormEditText emailEt;
    @BindView(R.id.customer_password_iv)
    ImageView passwordIv;
    @BindView(R.id.customer_password_tv)
    TextView passwordTv;
    @BindView(R.id.qq_tv)
    TextView qqTv;
    @BindView(R.id.qq_et)
    FormEditText qqEt;
    @BindView(R.id.credit_ll)
    LinearLayout creditLl;

    @BindView(R.id.birthday_label)
    TextView birthdayLabel;
    @BindView(R.id.birthday_tv)
    TextView birthdayTv;
    @BindView(R.id.lunar_birthday_tv)
    TextView lunarBirthdayTv;
    @BindView(R.id.lunar_birthday_clear_iv)
    ImageView lunarBirthdayClearIv;

    @BindView(R.id.tag_rv)
    RecyclerView tagRv;

    @BindView(R.id.customer_tags_ll)
    LinearLayout customerTagsLl;

    @BindView(R.id.customer_tags_v)
    View customer_tags_v;

    @BindView(R.id.tag_edit_btn)
    Button tagEditBtn;

    @BindView(R.id.wx_et)
    FormEditText wxEt;
    //动态增加的属性内容父布局
    @BindView(R.id.attr_content_ll)
    LinearLayout attrContentLl;

    @BindView(R.id.face_niv)
    CustomNetworkImageView faceNiv;
    @BindView(R.id.portrait_mdf_ll)
    LinearLayout portraitMdfLl;
    /**
     * Paths returned by the photo picker; only the first one is previewed and uploaded.
     */
    private ArrayList<String> photoPaths;
    private ArrayList<Integer> photoIds;
    @BindView(R.id.add_customer_sms_code_et)
    FormEditText addCustomerSmsCodeEt;
    @BindView(R.id.add_customer_get_sms_code_btn)
    Button addCustomerGetSmsCodeBtn;
    @BindView(R.id.add_customer_sms_code_ll)
    LinearLayout addCustomerSmsCodeLl;
    @BindView(R.id.add_customer_sms_code_v)
    View addCustomerSmsCodeV;
    @BindView(R.id.add_customer_sms_code_tv)
    TextView addCustomerSmsCodeTv;

    /**
     * Single click handler for every listed view, dispatching on the view id; several cases open
     * pickers or activities whose results come back through callbacks, onSettingEvent or
     * onActivityResult.
     */
    @OnClick({R.id.cancel_btn, R.id.customer_password_ll, R.id.birthday_clear_iv, R.id.exp_clear_iv, R.id.ok_btn, R.id.level_tv, R.id.back_tv,
            R.id.credit_tv, R.id.sex_tv, R.id.birthday_tv, R.id.expiry_date_tv, R.id.guider_ll, R.id.lunar_birthday_tv, R.id.lunar_birthday_clear_iv,
            R.id.tag_edit_btn, R.id.portrait_mdf_ll, R.id.add_customer_get_sms_code_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the picker limited to one photo and hands back the current selection; request
            // code 1111 is handled in onActivityResult.
            case R.id.portrait_mdf_ll:
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                // 是否显示调用相机拍照
                intent.putExtra("SHOW_CAMERA", true);
                // 是否显示gif
                intent.putExtra("SHOW_GIF", true);
                // 最大可选择图片数量
                intent.putExtra("MAX_COUNT", 1);
                // 列数
                intent.putExtra("column", 5);
                // 已选图片集合
                intent.putExtra("SELECTED_PHOTOS", photoPaths);
                // 已选图片ID集合
                intent.putExtra("SELECTED_PHOTO_IDS", photoIds);
                // 顾客人脸上传跳转至相册页选择
                intent.putExtra("type", 1);
                //show activity
                startActivityForResult(intent, 1111);
                break;
            case R.id.tag_edit_btn:
                // Passes the current tags so the selector opens with them checked; request code
                // 137 brings back the new list.
                intent = new Intent(this, PopTagSelectActivity.class);
                intent.putExtra("customer_tag_selected", (Serializable) tags);
                startActivityForResult(intent, 137);
                break;
            case R.id.cancel_btn:
                goBack();
                break;
            case R.id.ok_btn:
                // Drops rapid repeat taps so one tap cannot submit twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                ClickUtil.hideKeyboard(numberEt);
                // Starts with the hint text; each missing required item is appended followed by
                // "，", and the presence of that separator later tells whether anything was
                // missing.
                StringBuilder lackOfInputStrBuilder = new StringBuilder(getString(R.string.str_input_hint));
                boolean checkResult = true;
                // Non-short-circuit & is used so every field's testValidity still runs and shows
                // its own error even after an earlier one fails.
                checkResult = numberEt.testValidity() & checkResult;
                AppLog.info("checkResult = " + checkResult);
                checkResult = nameEt.testValidity() & checkResult;
                AppLog.info("checkResult = " + checkResult);
                checkResult = telEt.testValidity() & checkResult;
                AppLog.info("checkResult = " + checkResult);
                checkResult = discountEt.testValidity() & checkResult;
                AppLog.info("checkResult = " + checkResult);
                // 基础字段的校验结果，决定是否提示缺少的必填项
                boolean basicCheckResult = checkResult;
                //生日
                if (isAttributeRequired("birthday")) {
                    // Either a solar or a lunar birthday satisfies a required birthday.
                    boolean hasBirth = birthdayTv.getText().length() > 0 || lunarBirthdayTv.getText().length() > 0;
                    checkResult = hasBirth & checkResult;
                    if (!hasBirth) {
                        lackOfInputStrBuilder.append(getString(R.string.customer_detail_birthday));
                        lackOfInputStrBuilder.append("，");
                    }
                }

                //性别
                if (isAttributeRequired("sex")) {
                    boolean sexInput = (sex_tv.getText().length() > 0);
                    checkResult = sexInput & checkResult;
                    if (!sexInput) {
                        lackOfInputStrBuilder.append(getString(R.string.customer_detail_sex));
                        lackOfInputStrBuilder.append("，");
                    }
                }


                //邮箱
                if (emailEt.length() > 0) {
                    checkResult = emailEt.testValidity() & checkResult;
                } else if (isAttributeRequired("email")) {
                    lackOfInputStrBuilder.append(getString(R.string.customer_detail_email));
                    lackOfInputStrBuilder.append("，");
                    checkResult = false;
                }


                //qq
                if (qqEt.length() > 0) {
                    checkResult = qqEt.testValidity() & checkResult;
                } else if (qqEt.getMeasuredWidth() > 0 && isAttributeRequired("qq")) {
                    lackOfInputStrBuilder.append(getString(R.string.customer_detail_qq));
                    lackOfInputStrBuilder.append("，");
                    checkResult = false;
                }

                String limitErrorName = null;
                // Each dynamic row is found by the attribute key set as its view tag in
                // addAttributeViews; the first row with more than 50 characters accepted by
                // CharUtils.isChinese stops the loop and records that attribute's name.
                if (CollectionUtil.isNotEmpty(attributes)) {
                    for (SyncUserCustomerAttribute attribute : attributes) {
                        View attrView = attrContentLl.findViewWithTag(attribute.getAttributeKey());
                        FormEditText edit = (FormEditText) attrView.findViewById(R.id.attr_value_et);
                        checkResult = edit.testValidity() & checkResult;
                        if (countChineseChars(edit.getText()) > 50) {
                            limitErrorName = attribute.getAttributeValue();
                            checkResult = false;
                            break;
                        }
                        // Required empty rows are only listed here; their failure itself comes
                        // from testValidity, since addAttributeViews disallows empty input for
                        // required rows.
                        if (edit.length() <= 0 && attribute.getIsRequire() == 1) {
                            lackOfInputStrBuilder.append(attribute.getAttributeValue());
                            lackOfInputStrBuilder.append("，");
                        }
                    }
                }
                // An over-long attribute aborts the whole submit with its own dialog, before the
                // customer is built.
                if (!TextUtils.isEmpty(limitErrorName)) {
                    WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(limitErrorName + "，" + getString(R.string.customer_archive_input_limit_hint));
                    dialogFragment.setSingleButton(true);
                    dialogFragment.show(this);
                    break;
                }
                //密码
                if (ConfigUtil.isCustomerPasswordSupported() && CollectionUtil.isNotEmpty(allAttributes)) {
                    for (SyncUserCustomerAttribute attribute : allAttributes) {
                        if ("password".equals(attribute.getAttributeKey()) && attribute.getIsRequire() == 1 && TextUtils.isEmpty(password)) {
                            showToast("请设置密码");
                            intent = new Intent(this, CustomerPasswordSettingActivity.class);
                            startActivityForResult(intent, 1001);
                            checkResult = false;
                        }
                    }
                }

                //地址
                if (addressEt.length() > 0) {
                    checkResult = addressEt.testValidity() & checkResult;
                    AppLog.info("checkResult = " + checkResult);
                } else if (isAttributeRequired("address")) {
                    lackOfInputStrBuilder.append(getString(R.string.customer_detail_address));
                    lackOfInputStrBuilder.append("，");
                    checkResult = false;
                }

                //备注
                if (remarkEt.length() > 0) {
                    checkResult = remarkEt.testValidity() & checkResult;
                    AppLog.info("checkResult = " + checkResult);
                } else if (isAttributeRequired("remarks")) {
                    lackOfInputStrBuilder.append(getString(R.string.remark));
                    lackOfInputStrBuilder.append("，");
                    checkResult = false;
                }

                // All checks passed: a fresh customer with a newly generated uid is built from the
                // form on every successful OK.
                if (checkResult) {
                    customer = new SdkCustomer(0L);
                    customerUid = NumberUtil2.generateUid();
                    customer.setUid(customerUid);
                    customer.setNumber(numberEt.getText().toString());
                    customer.setName(nameEt.getText().toString());
                    customer.setTel(telEt.getText().toString());
                    // Before the category reply arrives categories is null, so the customer is
                    // sent without a category and uid 0.
                    if (categories != null && categories.length > 0) {
                        SdkCustomerCategory customerCategory = categories[categoryIndex];
                        customer.setSdkCustomerCategory(customerCategory);
                        customer.setCustomerCategoryUid(customerCategory.getUid());
                    } else {
                        customer.setSdkCustomerCategory(null);
                        customer.setCustomerCategoryUid(0L);
                    }

                    customer.setDiscount(NumberUtil2.parseDecimal(discountEt.getText().toString()));

                    String birthday = birthdayTv.getText().toString();
                    // An empty birthday text is sent as null rather than an empty string.
                    if (StringUtils.isEmpty(birthday)) {
                        birthday = null;
                    }
                    customer.setBirthday(birthday);


                    customer.setCredit(creditIndex);

                    customer.setCreatedDate(DateUtil.now());

                    // The picked expiry day gets the end-of-day time " 23:59:59" appended; an
                    // empty field sends null.
                    String expDate = expiryDateTv.getText().toString();
                    if (!StringUtils.isEmpty(expDate)) {
                        expDate += " 23:59:59";
                        customer.setExpiryDate(expDate);
                    } else {
                        customer.setExpiryDate(null);
                    }

                    customer.setQq(qqEt.getText().toString());
                    customer.setEmail(emailEt.getText().toString());
                    customer.setAddress(addressEt.getText().toString());
                    customer.setRemarks(remarkEt.getText().toString());

                    customer.setName(nameEt.getText().toString());
                    // Empty password by default, overwritten below only when one was set through
                    // the password screen.
                    customer.setPassword("");
                    customer.setEnable(1);
                    customer.setPoint(BigDecimal.ZERO);
                    customer.setMoney(BigDecimal.ZERO);
                    if (!TextUtils.isEmpty(password)) {
                        customer.setPassword(password);
                    }
                    //添加阴历生日和性别相关内容
                    String lunarBirthday = lunarBirthdayTv.getText().toString();
                    // The extension record is created only when a lunar birthday or a sex of index
                    // 1 or 2 exists; index 1 is stored as sex 1 and index 2 as sex 0.
                    if (!TextUtils.isEmpty(lunarBirthday) || sexIndex == 1 || sexIndex == 2) {
                        SdkCustomerExt ext = new SdkCustomerExt();
                        if (!TextUtils.isEmpty(lunarBirthday)) {
                            VoExtentUtilKt.setLunar(ext, lunarBirthdayTv.getText().toString());
                        }
                        if (sexIndex == 1 || sexIndex == 2) {
                            ext.setSex(sexIndex == 1 ? 1 : 0);
                        }
                        customer.setExtInfo(ext);
                    }
                    // Only the first selected guider is kept even if the popup returned several.
                    if (CollectionUtil.isNotEmpty(guiders)) {
                        customer.setGuiderUid(guiders.get(0).getUid());
                    }
                    // Archive map keyed by attribute key, holding only rows that have text; empty
                    // rows are left out instead of sent as blanks.
                    if (CollectionUtil.isNotEmpty(attributes)) {
                        HashMap<String, String> customerArch = new HashMap<>(30);
                        for (SyncUserCustomerAttribute attr : attributes) {
                            String key = attr.getAttributeKey();
                            String value = ((FormEditText) attrContentLl.findViewWithTag(key).findViewById(R.id.attr_value_et)).getText().toString();
                            if (StringUtils.isNotNullOrEmpty(value)) {
                                customerArch.put(key, value);
                            }
                        }
                        customer.setCustomerArchives(customerArch);
                    }
                    // Hands off to the SMS gate, which either adds directly or verifies a code
                    // first.
                    verifySmsAndAdd(customer);

                    break;
                }

                // Shown only when the basic fields passed and at least one "，"-terminated item was
                // appended, e.g. hint + "email，" + required-settings note.
                if (basicCheckResult && lackOfInputStrBuilder.toString().contains("，")) {
                    lackOfInputStrBuilder.append("\n");
                    lackOfInputStrBuilder.append(getString(R.string.current_settings_required));
                    WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(lackOfInputStrBuilder.toString());
                    dialogFragment.setSingleButton(true);
                    dialogFragment.show(this);
                }

                break;

            // Seeds the picker from the current text "y-m-d"; when empty it defaults to today one
            // year ahead, adding 1 to Calendar.MONTH because that field is zero-based.
            case R.id.expiry_date_tv:
                String dateStr = expiryDateTv.getText().toString();
                int year;
                int month;
                int day;
                if (!StringUtils.isEmpty(dateStr)) {
                    String[] arr = dateStr.split("-");
                    year = Integer.parseInt(arr[0]);
                    month = Integer.parseInt(arr[1]);
                    day = Integer.parseInt(arr[2]);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    year = calendar.get(Calendar.YEAR) + 1;
                    month = calendar.get(Calendar.MONTH) + 1;
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                }
                dateStr = year + "-" + month + "-" + day;
                ValririoDatePicker datePicker = ValririoDatePicker.Companion.newInstance(dateStr, 3);
                datePicker.setDateCallback(new ValririoDatePicker.DateCallback() {
                    @Override
                    public void onDateSelected(LunarDate lunarDate) {
                        // The picker returns a lunar date object; its solar array holds year,
                        // month and day in indexes 0 to 2, formatted back into the text.
                        int[] date = lunarDate.getSolarDate();
                        expiryDateTv.setText(DateUtil.formatDate(date[0], date[1], date[2]));
                        expClearIv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                datePicker.setTitleRes(R.string.set_expiry_date);
                datePicker.show(this);
                break;
            case R.id.exp_clear_iv:
                expiryDateTv.setText("");
                expClearIv.setVisibility(View.GONE);
                break;
            // Both birthday rows open the same picker, seeded from the solar birthday or 1990-1-1;
            // one selection fills both the solar and lunar texts.
            case R.id.birthday_tv:
            case R.id.lunar_birthday_tv:
                String dateStr1 = birthdayTv.getText().toString();
                String[] arr1;
                year = 1990;
                month = 1;
                day = 1;
                if (!StringUtils.isEmpty(dateStr1)) {
                    arr1 = dateStr1.split("-");
                    year = Integer.parseInt(arr1[0]);
                    month = Integer.parseInt(arr1[1]);
                    day = Integer.parseInt(arr1[2]);
                }
                ValririoDatePicker datePicker1 = ValririoDatePicker.Companion.newInstance(year + "-" + month + "-" + day, 0);
                datePicker1.setDateCallback(new ValririoDatePicker.DateCallback() {
                    @Override
                    public void onDateSelected(LunarDate lunarDate) {
                        int[] date = lunarDate.getSolarDate();
                        birthdayTv.setText(DateUtil.formatDate(date[0], date[1], date[2]));
                        birthdayClearIv.setVisibility(View.VISIBLE);

                        String[] lunarArr = lunarDate.getLunarTexts();
                        // Lunar text is built from the three lunar parts with "年" after the first
                        // one.
                        lunarBirthdayTv.setText(lunarArr[0] + "年" + lunarArr[1] + lunarArr[2]);
                        lunarBirthdayClearIv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                datePicker1.setTitleRes(R.string.set_birthday);
                datePicker1.show(this);
                break;
            // Clearing the solar birthday leaves the lunar one in place, and the other way round
            // below.
            case R.id.birthday_clear_iv:
                birthdayTv.setText("");
                birthdayClearIv.setVisibility(View.GONE);
                break;
            case R.id.lunar_birthday_clear_iv:
                lunarBirthdayTv.setText("");
                lunarBirthdayClearIv.setVisibility(View.GONE);
                break;
            case R.id.sex_tv:
                ClickUtil.hideKeyboard(numberEt);
                // Selector id 10001 routes the chosen index back through onSettingEvent to
                // sexIndex.
                PopValueSelector popValueSelector = PopValueSelector.Companion.newInstance(10001, sexOptions, sexIndex);
                popValueSelector.setTitle(R.string.customer_detail_sex);
                popValueSelector.show(this);
                break;
            case R.id.credit_tv:
                ClickUtil.hideKeyboard(numberEt);
                // Selector id 10002 routes the chosen index back through onSettingEvent to
                // creditIndex.
                popValueSelector = PopValueSelector.Companion.newInstance(10002, creditOptions, creditIndex);
                popValueSelector.setTitle(R.string.customer_detail_credit);
                popValueSelector.show(this);
                break;
            case R.id.back_tv:
                // Ignored within 1000 ms of onResume, which resets lastBackClickTime.
                if (System.currentTimeMillis() - lastBackClickTime < 1000) {
                    return;
                }
                ClickUtil.hideKeyboard(numberEt);
                goBack();
                break;
            case R.id.level_tv:
                // Opens the level list directly when RamStatic.needAuth says no check is needed
                // for this permission id; otherwise only after a successful AuthDialogFragment.
                if (!RamStatic.needAuth(1565232655475777109L)) {
                    showLevelSelector();
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1565232655475777109L);
                    authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier authCashier) {
                            showLevelSelector();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialogFragment.show(this);
                }
                ClickUtil.hideKeyboard(numberEt);
                break;
            case R.id.guider_ll: {
                showGuiderSelector();
                break;
            }
            case R.id.customer_password_ll:
                // Passes the current password, if any, so the setting screen can show it; the
                // result returns under request 1001.
                intent = new Intent(this, CustomerPasswordSettingActivity.class);
                if (!TextUtils.isEmpty(password)) {
                    intent.putExtra("password", password);
                }
                startActivityForResult(intent, 1001);
                break;
            case R.id.add_customer_get_sms_code_btn:
                // Hides the keyboard from the phone field before requesting a code for its current
                // text.
                ClickUtil.hideKeyboard(telEt);
                requestSmsCode();
                break;
        }
    }

    /**
     * Inflates one row per dynamic attribute, tags it with the attribute key so onClick can find
     * it again, marks required rows in red, and makes required rows reject empty input. Each row
     * is inserted at the current index of addressLl, so rows keep the sorted order and all sit
     * above the address row: with addressLl at index 3, the first row goes to 3 and pushes address
     * to 4, and the next row goes to 4.
     */
    private void addAttributeViews() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (SyncUserCustomerAttribute sdk : attributes) {
            View view = inflater.inflate(R.layout.ll_customer_attribute_item, attrContentLl, false);
            view.setTag(sdk.getAttributeKey());
            TextView attrTv = view.findViewById(R.id.attr_key_tv);
            FormEditText attrFet = view.findViewById(R.id.attr_value_et);
            ((DefaultEditTextValidator) attrFet.getEditTextValidator()).setEmptyAllowed((!(sdk.getIsRequire() == 1)), this);
            String attrName = sdk.getAttributeValue();
            if (sdk.getIsRequire() == 1) {
                attrName = requiredMark + attrName;
                attrTv.setText(Html.fromHtml(attrName));
            } else {
                attrTv.setText(attrName);
            }
            setupLimitedEditText(attrFet);
            int index = attrContentLl.indexOfChild(addressLl);
            attrContentLl.addView(view, index, view.getLayoutParams());
        }
    }

    /**
     * Makes the field a single scrolling line, with a hint about the limit and a LengthFilter
     * capping input at 50 characters.
     */
    private void setupLimitedEditText(FormEditText formEditText) {
        formEditText.setHint(R.string.customer_archive_input_limit_hint);
        formEditText.setSingleLine(true);
        formEditText.setMaxLines(1);
        formEditText.setHorizontallyScrolling(true);
        formEditText.setEllipsize(null);
        formEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(50)
        });
    }

    /**
     * Counts the UTF-16 chars for which CharUtils.isChinese returns true; a null text counts as 0.
     */
    private int countChineseChars(CharSequence text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (CharUtils.isChinese(text.charAt(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * True only when some entry in allAttributes has exactly this key and isRequire 1; an empty or
     * null list gives false.
     */
    private boolean isAttributeRequired(String attributeKey) {
        if (CollectionUtil.isNotEmpty(allAttributes)) {
            for (SyncUserCustomerAttribute attr : allAttributes) {
                if (attr.getAttributeKey().equals(attributeKey) && attr.getIsRequire() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lists each category as "name/discount" and opens the selector under id 10000; it needs
     * categories loaded, which level_tv being disabled until setCategories ensures.
     */
    private void showLevelSelector() {
        String[] numOptions = new String[categories.length];
        for (int i = 0; i < categories.length; i++) {
            numOptions[i] = categories[i].getName() + "/" + NumberUtil2.formatNumber(categories[i].getDiscount());
        }
        PopValueSelector popValueSelector = PopValueSelector.Companion.newInstance(10000, numOptions, categoryIndex);
        popValueSelector.setTitle(R.string.customer_detail_level);
        popValueSelector.show(this);
    }

    /**
     * Views must be bound before any of them is touched, and the option arrays loaded before any
     * selector can open; the attribute setup near the end needs the bound labels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_edit);
        ButterKnife.bind(this);
        initBase();

        sexOptions = getResources().getStringArray(R.array.sexual);
        creditOptions = getResources().getStringArray(R.array.optional);

        title_rl.setPageName(R.string.menu_add_customer);

        // The start time is filled in, but its row is hidden further down.
        startDatetimeTv.setText(DateUtil.now());

        credit_tv.setEnabled(true);

        startDatetimeTv.setEnabled(false);
        expiryDateTv.setEnabled(true);


        okBtn.setText(R.string.new_add);
        numberEt.setEnabled(true);
        if (numberEt.length() > 0) {
            numberEt.setSelection(numberEt.length());
        }

        // Kept disabled until setCategories has data to show.
        level_tv.setEnabled(false);

        // The delayInit override below is where the category request starts.
        needDelayInit = true;

        addressEt.setFilters(StringUtils.getInputFilters());
        remarkEt.setFilters(StringUtils.getInputFilters());

        // The tag section is shown only when the tag cache holds at least one tag.
        List<SyncCustomerTag> tagList = TagCache.getInstance().query(null, null);
        if (CollectionUtil.isNotEmpty(tagList)) {
            customerTagsLl.setVisibility(View.VISIBLE);
            customer_tags_v.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagRv.setLayoutManager(layoutManager);
        }

        faceNiv.setDefaultImageResId(R.drawable.customer_img);
        faceNiv.setErrorImageResId(R.drawable.customer_img);
        faceNiv.setImageUrl(null, ManagerApp.getImageLoader());

        // A phone number passed by the caller prefills both the phone and the card number fields.
        String customerTel = getIntent().getStringExtra("customerTel");
        if (StringUtils.isNotNullOrEmpty(customerTel)) {
            telEt.setText(customerTel);
            numberEt.setText(customerTel);
            numberEt.setSelection(customerTel.length());
        }
        // Runs after the prefill above, so the phone watcher it may add does not react to that
        // text.
        initSmsCodeView();

        customerCreateUserCompanyTv.setText(RamStatic.sdkUser == null ? "" : RamStatic.sdkUser.getCompany());


        start_datetime_ll.setVisibility(View.GONE);
        sex_ll.setVisibility(View.VISIBLE);

        // The discount field is locked when this permission needs authorisation; picking the
        // "none" category later re-enables it.
        if (RamStatic.needAuth(1369619075620716937L)) {
            discountEt.setEnabled(false);
        }

        // Started here and stopped in onDestroy.
        presenter = new CustomerPresenter();
        presenter.start();

        initCustomerAttributes();


        // The credit row is hidden when config marks credit unsupported or hidden.
        if (ConfigUtil.isCreditUnsupported() || ConfigUtil.isCreditHidden()) {
            creditLl.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels the countdown so its ticks stop once the activity is destroyed.
        super.onDestroy();
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        presenter.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastBackClickTime = System.currentTimeMillis();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        } else if (requestCode == 1001) {
            if (data != null) {
                // An empty returned password switches the row back to the no-password look.
                password = data.getStringExtra("password");
                AppLog.debug("customer", "password set = " + !TextUtils.isEmpty(password));
                if (!TextUtils.isEmpty(password)) {
                    passwordLl.setActivated(true);
                    passwordIv.setImageResource(R.drawable.customer_password_big);
                    passwordTv.setText(ResourceHelper.getString(R.string.customer_has_password));
                } else {
                    passwordLl.setActivated(false);
                    passwordIv.setImageResource(R.drawable.customer_no_password_big);
                    passwordTv.setText(ResourceHelper.getString(R.string.customer_no_password));
                }
            }
        } else if (requestCode == 137) {
            // The selection replaces the previous tags and the list is rebuilt.
            tags = (List<SyncCustomerTag>) data.getSerializableExtra("customer_tag_selected");
            setupTags();
        } else if (requestCode == 1111) {
            if (data != null) { // 顾客相册
                // Photo ids and the preview change only when at least one path came back.
                photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (CollectionUtil.isNotEmpty(photoPaths)) {
                    // 获取已选图片ID集合
                    photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                    showFacePreview();
                }
            }
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String httpTag = apiRespondData.getTag();
        if (requestTags.contains(httpTag)) {
            hideLoading();
            if (apiRespondData.isSuccess()) {
                if (httpTag.contains("getCustomerCategories")) {
                    SdkCustomerCategory[] customerCategories = (SdkCustomerCategory[]) apiRespondData.getResult();
                    CategoryCache.getInstance().saveAll(customerCategories);
                    setCategories(customerCategories);
                } else if (httpTag.contains("addCustomer")) {
                    // A fresh tag mapping list is put on the sale so the pasteTag branch fills it
                    // from empty.
                    RamStatic.currentSale.sellingData.customerTags = new ArrayList<>();

                    if (CollectionUtil.isNotEmpty(tags)) {
                        CustomerApi.pasteTags(customer.getUid(), tags, tagPrefix + "pasteTag");
                        addRequestTag(tagPrefix + "pasteTag");
                    } else if (CollectionUtil.isNotEmpty(photoPaths)) {
                        if (FaceController.isSupportFace()) {
                            // Uploads with name and phone when face recognition is supported,
                            // otherwise the image only; both register under the uploadFaceImage
                            // tag.
                            CustomerApi.uploadFace(tagPrefix, customerUid, nameEt.getText().toString(), telEt.getText().toString(), photoPaths.get(0));
                        } else {
                            CustomerApi.uploadFaceImage(tagPrefix, customerUid, photoPaths.get(0));
                        }
                        addRequestTag(tagPrefix + "uploadFaceImage");
                    } else {
                        CustomerApi.getCustomerFullInfo(String.valueOf(customer.getUid()), tagPrefix + "getCustomerFullInfo");
                        addRequestTag(tagPrefix + "getCustomerFullInfo");
                    }
                } else if (httpTag.contains("pasteTag")) {
                    // One mapping per pasted tag links the selected tag to the new customer's uid.
                    for (SyncCustomerTag syncCustomerTag : tags) {
                        CustomerTagMapping mapping = new CustomerTagMapping();
                        mapping.setUserId(syncCustomerTag.getUserId());
                        mapping.setCustomerTagUid(syncCustomerTag.getUid());
                        mapping.setCustomerUid(customer.getUid());
                        RamStatic.currentSale.sellingData.customerTags.add(mapping);
                    }

                    if (CollectionUtil.isNotEmpty(photoPaths)) {
                        if (FaceController.isSupportFace()) {
                            CustomerApi.uploadFace(tagPrefix, customerUid, nameEt.getText().toString(), telEt.getText().toString(), photoPaths.get(0));
                        } else {
                            CustomerApi.uploadFaceImage(tagPrefix, customerUid, photoPaths.get(0));
                        }
                        addRequestTag(tagPrefix + "uploadFaceImage");
                    } else {
                        CustomerApi.getCustomerFullInfo(String.valueOf(customer.getUid()), tagPrefix + "getCustomerFullInfo");
                        addRequestTag(tagPrefix + "getCustomerFullInfo");
                    }
                } else if (httpTag.contains("uploadFaceImage")) {
                    // 上传到远端获取 url 地址给客户设置
                    String url = (String) apiRespondData.getResult();
                    customer.setPhotoPath(url);

                    CustomerApi.getCustomerFullInfo(String.valueOf(customer.getUid()), tagPrefix + "getCustomerFullInfo");
                    addRequestTag(tagPrefix + "getCustomerFullInfo");

                    // With offline face matching enabled, the local face data is refreshed after
                    // an upload.
                    if (FaceController.isValririoOfflineFace()) {
                        ValririoOfflineFaceApi.INSTANCE.queryAllFaceInfo(null);
                    }
                } else if (httpTag.contains("getCustomerFullInfo")) {
                    // A non-null full-info reply replaces the locally built customer; either way
                    // success (code 1) is posted.
                    SdkCustomer customerFullInfo = (SdkCustomer) apiRespondData.getResult();
                    if (customerFullInfo != null) {
                        customer = customerFullInfo;
                    }
                    postLoadingEvent(1, ResourceHelper.getString(R.string.add_customer_success));
                }
            } else {
                // Failures of the add, tag and upload steps: a network error shows the network
                // dialog or a toast, error code 2017 handles a duplicate phone, and any other
                // error posts code 2 with the server message.
                if (httpTag.contains("addCustomer") || httpTag.endsWith("pasteTag") || httpTag.endsWith("uploadFaceImage")) {
                    if (apiRespondData.getVolleyError() != null) {
                        loadingDialog.dismissAllowingStateLoss();
                        if (isActive) {
                            NetWarningDialogFragment.newInstance().show(this);
                        } else {
                            showToast(R.string.net_error_warning);
                        }
                        return;
                    } else if (apiRespondData.getErrorCode() != null && apiRespondData.getErrorCode() == 2017) {// 手机号已存在

                        loadingDialog.dismissAllowingStateLoss();

                        if (canShowDialog()) {
                            WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.customer_phone_has_used);
                            // When duplicate phones are forbidden the dialog only informs;
                            // otherwise confirming resends the same customer object with
                            // ignoreSamePhone set.
                            if (AppConfig.forbidDuplicatePhone) {
                                dialogFragment.setSingleButton(true);
                            } else {
                                dialogFragment.setConfirmText(getString(R.string.continue_add));
                                dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onDismissed() {

                                    }

                                    @Override
                                    public void onCanceled() {

                                    }

                                    @Override
                                    public void onConfirmed(Intent argument) {
                                        addCustomer(customer, true);
                                    }
                                });
                            }
                            dialogFragment.show(this);
                        } else {
                            showToast(R.string.customer_phone_has_used);
                        }

                        return;
                    } else {
                        String errorMsg = apiRespondData.getAllErrorMessage();
                        // This exact server message is replaced by its localized string.
                        if ("会员编号已存在".equals(errorMsg)) {
                            postLoadingEvent(2, this.getString(R.string.membership_id_already_in_use));
                        } else {
                            postLoadingEvent(2, errorMsg);
                        }
                    }
                }

                // A failed category request falls back to the cached categories with enable=1, so
                // the level selector still fills.
                if (httpTag.contains("getCustomerCategories")) {
                    String customerMessage = apiRespondData.getAllErrorMessage();
                    if (StringUtils.isEmpty(customerMessage)) {
                        customerMessage = "会员分类获取出错";
                    }
                    showToast(customerMessage);
                    ArrayList<SyncCustomercategory> sourceList = CategoryCache.getInstance().query("enable=1", null);
                    SdkCustomerCategory[] customerCategories = new SdkCustomerCategory[sourceList.size()];
                    for (int i = 0; i < sourceList.size(); i++) {
                        customerCategories[i] = SdkCustomerCategory.from(sourceList.get(i));
                    }
                    setCategories(customerCategories);
                }

                // A failed full-info reload still posts success with the locally built customer.
                if (httpTag.contains("getCustomerFullInfo")) {
                    postLoadingEvent(1, ResourceHelper.getString(R.string.add_customer_success));
                }
            }
        }
    }

    @Subscribe
    public void onKeyboardEvent(InputEvent event) {
        if (!isActive) {
            return;
        }
        final String content = event.getData();
        int type = event.getType();
        if ((type == 1 || type == 5 || type == 0) && !keyboardLocked
                && System.currentTimeMillis() - lastInputTime >= 500) {
            lastInputTime = System.currentTimeMillis();
            if (content != null && !content.equals("") && !numberEt.getText().toString().equals(content)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        numberEt.setText(content);
                        if (numberEt.length() > 0) {
                            numberEt.setSelection(numberEt.length());
                        }
                    }
                });
            }
        }
    }


    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        switch (event.getType()) {
            case 10002:
                creditIndex = event.getValueInt();
                credit_tv.setText(creditOptions[creditIndex]);
                break;
            case 10001:
                sexIndex = event.getValueInt();
                sex_tv.setText(sexOptions[sexIndex]);
                break;
            case 10000:
                // Categories flagged for pay upgrade cannot be picked here; the toast is shown and
                // the previous index is kept.
                if (categories[event.getValueInt()].getPayUpgrade() == 1) {
                    showToast(R.string.pay_to_update_notice);
                    return;
                }
                categoryIndex = event.getValueInt();

                SdkCustomerCategory category = categories[categoryIndex];
                level_tv.setText(category.getName());
                discountEt.setText(NumberUtil2.formatNumber(category.getDiscount()));

                // Only the "none" entry at index 0 allows a manual discount; any real category
                // locks the field to its own discount.
                if (categoryIndex == 0) {
                    discountEt.setEnabled(true);
                } else {
                    discountEt.setEnabled(false);
                }
                break;
        }
    }

    @Override
    protected boolean delayInit() {
        requestCustomerCategories();
        return super.delayInit();
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        if (event.getTag().equals(tagPrefix + "addCustomer")) {
            if (event.getCallBackCode() == 1) {
                RamStatic.currentSale.sellingData.customerPromotionRules = new ArrayList<>();
                RamStatic.currentSale.sellingData.customerCoupons = new ArrayList<>();
                RamStatic.currentSale.sellingData.customerPassProducts = new ArrayList<>();
                RamStatic.currentSale.sellingData.sdkCustomer = customer;

                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Posts a LoadingEvent under the addCustomer tag; onHttpRespond passes 1 after success and 2
     * with an error message after a failure.
     */
    public void postLoadingEvent(int callbackCode, String msg) {
        LoadingEvent loadingEvent = new LoadingEvent();
        loadingEvent.setTag(tagPrefix + "addCustomer");
        loadingEvent.setStatus(callbackCode);
        loadingEvent.setType(0);
        loadingEvent.setMsg(msg);
        BusProvider.getInstance().post(loadingEvent);
    }

    /**
     * Rebuilds categories with a "none" entry at index 0 carrying the default discount, followed
     * by the fetched ones; 3 fetched give an array of 4 with them at 1 to 3. When only "none"
     * exists the selector drawable is removed. The default category from the first management
     * record is then preselected unless it needs a pay upgrade, in which case index 0 stays.
     */
    private void setCategories(SdkCustomerCategory[] fetchedArray) {
        List<SdkCustomerCategory> categoryList = new ArrayList<SdkCustomerCategory>(fetchedArray.length + 1);
        Collections.addAll(categoryList, fetchedArray);

        categories = new SdkCustomerCategory[categoryList.size() + 1];

        SdkCustomerCategory allSdk = new SdkCustomerCategory(0L);
        allSdk.setName(ResourceHelper.getString(R.string.null_str));
        allSdk.setDiscount(NumberUtil2.DEFAULT_DISCOUNT);
        categories[0] = allSdk;


        for (int i = 0; i < categoryList.size(); i++) {
            categories[i + 1] = categoryList.get(i);
        }

        if (categories.length == 1) {
            level_tv.setCompoundDrawables(null, null, null, null);
        }

        level_tv.setEnabled(true);

        List<SyncCustomerManagement> customerManagementList = ManagementCache.getInstance().query(null, null);
        if (CollectionUtil.isNotEmpty(customerManagementList)) {
            Long uid = customerManagementList.get(0).getDefaultCategoryUidForClient();
            for (int i = 0; i < categories.length; i++) {
                // The null check on uid comes first, so a record without a default category never
                // matches.
                if (uid != null && categories[i].getUid() == uid) {
                    if (categories[i].getPayUpgrade() == 1) {
                        return;
                    }
                    categoryIndex = i;
                    level_tv.setText(categories[i].getName());
                    // Formats the discount with "100" passed as the default value.
                    discountEt.setText(NumberUtil2.formatWithDefault(categories[i].getDiscount(), "100"));
                    break;
                }
            }
        }
    }

    /**
     * A new adapter is set on every call; the spacing decoration is added only on the first.
     */
    private void setupTags() {
        CustomerTagAdapter2 customerTagAdapter2 = new CustomerTagAdapter2(tags);
        tagRv.setAdapter(customerTagAdapter2);
        if (tagDivider == null) {
            tagDivider = getResources().getDrawable(R.drawable.rc_space);
            tagRv.addItemDecoration(new LinearItemDecoration(this, 0, tagDivider));
        }
    }

    /**
     * inSampleSize 4 decodes the first photo at a quarter of its width and height, e.g. 4000x3000
     * becomes 1000x750, for the preview.
     */
    private void showFacePreview() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(photoPaths.get(0), options);
        faceNiv.setLocalImageBitmap(bitmap);
    }

    /**
     * Registers the tag so onHttpRespond accepts the reply, and shows loading until that reply
     * arrives.
     */
    private void requestCustomerCategories() {
        String tag = tagPrefix + "getCustomerCategories";
        CustomerApi.getCustomerCategories(tag);
        addRequestTag(tag);
        showLoading(R.string.get_customer_category);
    }

    /**
     * Shows the code row only when config enables register SMS verification; the phone watcher is
     * added only in that case. Once a code was sent, any change of the phone text clears the sent
     * state, but the typed code is kept.
     */
    private void initSmsCodeView() {
        int viewVisibility = AppConfig.customerRegisterSmsVerify ? View.VISIBLE : View.GONE;
        addCustomerSmsCodeLl.setVisibility(viewVisibility);
        addCustomerSmsCodeV.setVisibility(viewVisibility);
        addCustomerSmsCodeTv.setText(Html.fromHtml(requiredMark + getString(R.string.verify_code)));
        if (!AppConfig.customerRegisterSmsVerify) {
            return;
        }
        telEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (smsSent && !s.toString().equals(smsTel)) {
                    logSmsEvent("手机号变化，重置验证码状态 oldTel=" + smsTel + ", newTel=" + s.toString() + ", eventUid=" + smsEventUid);
                    resetSmsState(false);
                }
            }
        });
    }

    /**
     * Each send gets a new eventUid that the later verify reuses, and smsSent stays false until
     * the server confirms. The countdown starts right away, before the reply, and any failure
     * cancels it.
     */
    private void requestSmsCode() {
        // When telEt.testValidity() fails, no code is sent and no countdown starts.
        if (!telEt.testValidity()) {
            return;
        }
        // 生成新的 eventUid，供本次发码和后续校验复用
        smsEventUid = NumberUtil2.generateUid();
        smsTel = telEt.getText().toString();
        smsSent = false;
        logSmsEvent("发起发送验证码 tel=" + smsTel + ", eventUid=" + smsEventUid + ", eventType=2");
        CustomerApi.sendSmsCode(smsEventUid, (short) 2, smsTel)
                .onSuccess(data -> onSmsCodeRespond(data))
                .onFailure(error -> onSmsCodeError(error));
        startSmsCountdown();
    }

    /**
     * Success marks the code as sent for smsTel; a server refusal shows its message and frees the
     * button again.
     */
    private void onSmsCodeRespond(ApiRespondData data) {
        if (data.isSuccess()) {
            smsSent = true;
            logSmsEvent("发送验证码成功 tel=" + smsTel + ", eventUid=" + smsEventUid);
            showToast(R.string.sent_sms_code);
        } else {
            logSmsEvent("发送验证码失败 tel=" + smsTel + ", eventUid=" + smsEventUid + ", error=" + data.getAllErrorMessage());
            showToast(data.getAllErrorMessage());
            //发送失败时重置计时器
            cancelSmsCountdown();
        }
    }

    /**
     * A network failure also frees the button so the user can retry at once.
     */
    private void onSmsCodeError(VolleyError error) {
        logSmsEvent("发送验证码网络异常 tel=" + smsTel + ", eventUid=" + smsEventUid + ", error=" + error);
        showToast(R.string.get_sms_code_fail);
        //发送失败时重置计时器
        cancelSmsCountdown();
    }

    /**
     * Replaces any running timer, disables the button and counts 60 s in 1 s ticks; the label
     * shows whole seconds left, e.g. 59 999 ms shows 59. onFinish restores the button.
     */
    private void startSmsCountdown() {
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        addCustomerGetSmsCodeBtn.setEnabled(false);
        smsTimer = new CountDownTimer(60_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                addCustomerGetSmsCodeBtn.setText(getString(R.string.login_send_verify_code_timer, millisUntilFinished / 1000 + ""));
            }

            @Override
            public void onFinish() {
                addCustomerGetSmsCodeBtn.setEnabled(true);
                addCustomerGetSmsCodeBtn.setText(R.string.acquire_verify_code);
                cancel();
            }
        }.start();
    }

    /**
     * Calls onFinish directly, which restores the button and cancels the timer; it has no effect
     * when no timer was ever started.
     */
    private void cancelSmsCountdown() {
        if (smsTimer != null) {
            smsTimer.onFinish();
        }
    }

    /**
     * Clears the sent state and takes a new eventUid so an old code cannot be checked against the
     * new number; the watcher passes false, so the typed code stays.
     */
    private void resetSmsState(boolean clearInput) {
        smsSent = false;
        smsTel = "";
        // 重置 eventUid，用于新一轮验证码流程
        smsEventUid = NumberUtil2.generateUid();
        cancelSmsCountdown();
        if (clearInput) {
            addCustomerSmsCodeEt.setText("");
        }
    }

    /**
     * Without SMS verification the customer is added at once. Otherwise a confirmed send to the
     * current phone text and a code that passes its field check are required; the verify call
     * reuses the send's eventUid and event type 2, and only a successful reply goes on to
     * addCustomer.
     */
    private void verifySmsAndAdd(SdkCustomer sdkCustomer) {
        if (!AppConfig.customerRegisterSmsVerify) {
            addCustomer(sdkCustomer, false);
            return;
        }
        String currentTel = telEt.getText().toString();
        if (!smsSent || !currentTel.equals(smsTel)) {
            String blockReason = "校验前拦截，未发送或手机号不一致";
            logSmsEvent(blockReason + " currentTel=" + currentTel + ", sentTel=" + smsTel + ", eventUid=" + smsEventUid + ", sent=" + smsSent);
            showToast(R.string.please_get_verify_code_first);
            return;
        }
        // 校验前确认验证码格式合法
        if (!addCustomerSmsCodeEt.testValidity()) {
            logSmsEvent("校验前拦截，验证码格式不合法 tel=" + currentTel + ", eventUid=" + smsEventUid);
            return;
        }
        logSmsEvent("发起校验验证码 tel=" + currentTel + ", eventUid=" + smsEventUid + ", eventType=2");
        showLoading(R.string.loading);
        // 校验时复用 smsEventUid
        CustomerApi.verifySmsCode(smsEventUid, (short) 2, currentTel, addCustomerSmsCodeEt.getText().toString())
                .onSuccess(data -> onVerifyCodeRespond(currentTel, sdkCustomer, data))
                .onFailure(error -> onVerifyCodeError(currentTel, error));
    }

    /**
     * Only a successful verify adds the customer; a refusal shows the server message and the form
     * stays open for another try.
     */
    private void onVerifyCodeRespond(String submitTel, SdkCustomer sdkCustomer, ApiRespondData data) {
        hideLoading();
        if (data.isSuccess()) {
            logSmsEvent("校验验证码成功 tel=" + submitTel + ", eventUid=" + smsEventUid);
            addCustomer(sdkCustomer, false);
        } else {
            logSmsEvent("校验验证码失败 tel=" + submitTel + ", eventUid=" + smsEventUid + ", error=" + data.getAllErrorMessage());
            showToast(data.getAllErrorMessage());
        }
    }

    private void onVerifyCodeError(String submitTel, VolleyError error) {
        hideLoading();
        logSmsEvent("校验验证码网络异常 tel=" + submitTel + ", eventUid=" + smsEventUid + ", error=" + error);
        showToast(R.string.sms_code_verify_fail);
    }

    /**
     * Every SMS step is written to the app log with a fixed prefix, including phone numbers and
     * eventUid.
     */
    private void logSmsEvent(String message) {
        AppLogger.getInstance().write("注册会员短信验证：" + message);
    }

    /**
     * Posts the customer with ignoreSamePhone as 1 or 0, registers the addCustomer tag so
     * onHttpRespond accepts the reply, and keeps the loading dialog, tied to the same tag, so the
     * failure branches can dismiss it.
     */
    private void addCustomer(SdkCustomer sdkCustomer, boolean ignoreSamePhone) {
        String url = ApiConfig.buildUrl("auth/pad/customer/add/");

        // This copies the common parameters into a new map, so adding to it leaves
        // ApiConfig.commonParams unchanged.
        Map<String, Object> body = new HashMap<String, Object>(ApiConfig.commonParams);
        body.put("sdkCustomer", sdkCustomer);
        body.put("ignoreSamePhone", ignoreSamePhone ? 1 : 0);
        String tag = tagPrefix + "addCustomer";
        ApiRequest apiRequest = new ApiRequest<>(url, body, null, tag);

        ManagerApp.getRequestQueue().add(apiRequest);
        addRequestTag(tag);

        loadingDialog = LoadingDialog.newInstance(tag, ResourceHelper.getString(R.string.customer_add_ing));
        loadingDialog.show(this);
    }

    /**
     * Opens the guider popup with the current guiders checked. The result replaces guiders and is
     * shown as "name(job), name(job)": each entry ends with ", " and the last two characters are
     * deleted, so A(01) and B(02) give "A(01), B(02)". An empty result clears the text.
     */
    private void showGuiderSelector() {
        List<SdkGuider> checkedGuiders = new ArrayList<>(1);
        if (CollectionUtil.isNotEmpty(guiders)) {
            checkedGuiders.addAll(guiders);
        }

        PopupGuiderSelector popupGuiderSelector = PopupGuiderSelector.newInstance(checkedGuiders, true);
        popupGuiderSelector.setGuiderCallback(new PopupGuiderSelector.GuiderCallback() {
            @Override
            public void onGuidersSelected(List<SdkGuider> selectedGuiders) {
                guiders = selectedGuiders;
                if (CollectionUtil.isNotEmpty(selectedGuiders)) {
                    StringBuilder stringBuilder = new StringBuilder(32);
                    for (SdkGuider guider : selectedGuiders) {
                        stringBuilder.append(guider.getName());
                        stringBuilder.append("(");
                        stringBuilder.append(guider.getJobNumber());
                        stringBuilder.append(")");
                        stringBuilder.append(',');
                        stringBuilder.append(" ");
                    }
                    stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
                    guiderTv.setText(stringBuilder.toString());
                } else {
                    guiderTv.setText("");
                }
            }
        });
        addFragment(popupGuiderSelector);
    }

    /**
     * Splits the cached attributes into dynamic rows and fixed-field settings, fills allAttributes
     * for the required checks, then marks labels and builds the rows; it must run before
     * isAttributeRequired can return true.
     */
    private void initCustomerAttributes() {
        //动态增加的部分
        attributes = AttributeCache.getInstance().query(null, null);

        extraAttributes = new ArrayList<>(6);
        for (SyncUserCustomerAttribute sdk : attributes) {
            // Keys containing "attribute" stay as dynamic rows; every other key moves to
            // extraAttributes and is removed from attributes.
            if (!sdk.getAttributeKey().contains("attribute")) {
                extraAttributes.add(sdk);
            }
        }
        attributes.removeAll(extraAttributes);

        allAttributes.addAll(attributes);
        allAttributes.addAll(extraAttributes);

        // Sorts by key length and then by text, so "attribute2" (10 chars) comes before
        // "attribute10" (11 chars), which plain text order would reverse.
        Collections.sort(attributes, new Comparator<SyncUserCustomerAttribute>() {
            @Override
            public int compare(SyncUserCustomerAttribute o1, SyncUserCustomerAttribute o2) {
                String key1 = o1.getAttributeKey();
                String key2 = o2.getAttributeKey();
                if (key1.length() != key2.length()) {
                    return key1.length() - key2.length();
                } else {
                    return key1.compareTo(key2);
                }
            }
        });

        // Name, card number, phone and discount are always labelled required; the labels after
        // these follow the attribute settings.
        nameTv.setText(Html.fromHtml(requiredMark + getString(R.string.name)));

        numberTv.setText(Html.fromHtml(requiredMark + getString(R.string.customer_card_number)));

        telTv.setText(Html.fromHtml(requiredMark + getString(R.string.tel)));

        discountLabel.setText(Html.fromHtml(requiredMark + getString(R.string.customer_detail_discount)));


        String addressName;
        if (isAttributeRequired("address")) {
            String addressName1 = getString(R.string.customer_detail_address);
            addressName = requiredMark + addressName1;
            addressTv.setText(Html.fromHtml(addressName));
        } else {
            addressName = getString(R.string.customer_detail_address);
            addressTv.setText(addressName);
        }

        if (isAttributeRequired("remarks")) {
            addressName = getString(R.string.remark);
            addressName = requiredMark + addressName;
            remarkTv.setText(Html.fromHtml(addressName));
        } else {
            addressName = getString(R.string.remark);
            remarkTv.setText(addressName);
        }

        if (isAttributeRequired("email")) {
            addressName = getString(R.string.customer_detail_email);
            addressName = requiredMark + addressName;
            emailTv.setText(Html.fromHtml(addressName));
        } else {
            addressName = getString(R.string.customer_detail_email);
            emailTv.setText(addressName);
        }

        if (isAttributeRequired("qq")) {
            addressName = getString(R.string.customer_detail_qq);
            addressName = requiredMark + addressName;
            qqTv.setText(Html.fromHtml(addressName));
        } else {
            addressName = getString(R.string.customer_detail_qq);
            qqTv.setText(addressName);
        }


        if (isAttributeRequired("birthday")) {
            addressName = getString(R.string.customer_detail_birthday);
            addressName = requiredMark + addressName;
            birthdayLabel.setText(Html.fromHtml(addressName));
        } else {
            addressName = getString(R.string.customer_detail_birthday);
            birthdayLabel.setText(addressName);
        }

        if (isAttributeRequired("sex")) {
            addressName = getString(R.string.customer_detail_sex);
            addressName = requiredMark + addressName;
            sexLabel.setText(Html.fromHtml(addressName));
        } else {
            addressName = getString(R.string.customer_detail_sex);
            sexLabel.setText(addressName);
        }

        // Dynamic rows are built only when at least one attribute key contains "attribute".
        if (CollectionUtil.isNotEmpty(attributes)) {
            addAttributeViews();
        }
    }
}
