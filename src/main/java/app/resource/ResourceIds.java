/*
 * Gathers int constants under fixed names in one final class, so callers can read a named field
 * instead of reaching into R themselves. The earlier groups are plain integer literals written in
 * the source. The last group copies each value from R.string, the build's string resource ids,
 * under the identical field name. There are no methods and no state beyond these static final
 * fields, so nothing is computed apart from reading R.string once when the class is initialised.
 */
package app.resource;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Declares only static fields; the class is final and cannot be extended, and callers read its
 * members by name.
 */
public final class ResourceIds {

    /**
     * The abc_ group and the other literal groups below are fixed numbers in the source, so they
     * stay the same when R is regenerated, unlike the R.string-backed group near the end of the
     * class.
     */
    public static final int abc_action_bar_home_description            = 2131886095;
    public static final int abc_action_bar_up_description               = 2131886096;
    public static final int abc_action_menu_overflow_description        = 2131886097;
    public static final int abc_action_mode_done                        = 2131886098;
    public static final int abc_activity_chooser_view_see_all           = 2131886099;
    public static final int abc_activitychooserview_choose_application  = 2131886100;
    public static final int abc_capital_off                             = 2131886101;
    public static final int abc_capital_on                              = 2131886102;
    public static final int abc_menu_alt_shortcut_label                 = 2131886103;
    public static final int abc_menu_ctrl_shortcut_label                = 2131886104;
    public static final int abc_menu_delete_shortcut_label             = 2131886105;
    public static final int abc_menu_enter_shortcut_label               = 2131886106;
    public static final int abc_menu_function_shortcut_label           = 2131886107;
    public static final int abc_menu_meta_shortcut_label                = 2131886108;
    public static final int abc_menu_shift_shortcut_label               = 2131886109;
    public static final int abc_menu_space_shortcut_label               = 2131886110;
    public static final int abc_menu_sym_shortcut_label                 = 2131886111;
    public static final int abc_prepend_shortcut_label                  = 2131886112;
    public static final int abc_search_hint                             = 2131886113;
    public static final int abc_searchview_description_clear            = 2131886114;
    public static final int abc_searchview_description_query            = 2131886115;
    public static final int abc_searchview_description_search           = 2131886116;
    public static final int abc_searchview_description_submit           = 2131886117;
    public static final int abc_searchview_description_voice            = 2131886118;
    public static final int abc_shareactionprovider_share_with           = 2131886119;
    public static final int abc_shareactionprovider_share_with_application = 2131886120;
    public static final int abc_toolbar_collapse_description             = 2131886121;

    /**
     * These four are still plain literals with no link to R, though they are grouped apart from
     * the abc_ run above.
     */
    public static final int app_name          = 2131886474;
    public static final int camera            = 2131886905;
    /**
     * The color_picker trio and the two color_swatch entries below are separate literals; none is
     * computed from another.
     */
    public static final int color_picker_cancel         = 2131887349;
    public static final int color_picker_default_title  = 2131887350;
    public static final int color_picker_select         = 2131887351;
    public static final int color_swatch_description             = 2131887357;
    public static final int color_swatch_description_selected    = 2131887358;
    public static final int no_device         = 2131890229;

    // Permission strings
    public static final int permission_audio                    = 2131890742;
    /**
     * Each permission topic (audio, camera, external storage, location, network) has its own
     * reason and request entries. Four of the five also have a finish entry. Audio has none and
     * instead splits reason and request into recording and streaming pairs.
     */
    public static final int permission_audio_recording_reason   = 2131890743;
    public static final int permission_audio_recording_request  = 2131890744;
    public static final int permission_audio_streaming_reason    = 2131890745;
    public static final int permission_audio_streaming_request  = 2131890746;
    public static final int permission_camera                   = 2131890747;
    public static final int permission_camera_finish            = 2131890748;
    public static final int permission_camera_reason             = 2131890749;
    public static final int permission_camera_request            = 2131890750;
    public static final int permission_ext_storage               = 2131890751;
    public static final int permission_ext_storage_finish        = 2131890752;
    public static final int permission_ext_storage_reason         = 2131890753;
    public static final int permission_ext_storage_request       = 2131890754;
    public static final int permission_location                  = 2131890755;
    public static final int permission_location_finish           = 2131890756;
    public static final int permission_location_reason            = 2131890757;
    public static final int permission_location_request          = 2131890758;
    public static final int permission_network                    = 2131890759;
    public static final int permission_network_finish             = 2131890760;
    public static final int permission_network_reason              = 2131890761;
    public static final int permission_network_request            = 2131890762;
    /**
     * permission_title is a single shared literal, not tied to any one permission topic.
     */
    public static final int permission_title                       = 2131890763;

    // Scale
    public static final int scale_type_inch  = 2131891937;
    /**
     * Three scale types, inch, mm and none, each held as a separate literal, so code picking one
     * must choose the field by name.
     */
    public static final int scale_type_mm    = 2131891938;
    public static final int scale_type_none  = 2131891939;

    // Search / menu
    public static final int search_menu_title                = 2131892033;
    /**
     * Kept in the same literal style as the search entry above it; nothing links the two values.
     */
    public static final int status_bar_notification_info_overflow = 2131892526;

    /**
     * refresh and select sit outside the other groups; they are still fixed literals like
     * everything above the R.string block.
     */
    public static final int refresh = 2131891611;
    public static final int select  = 2131892052;

    // The strings the receipts and the sale read under these names (values/strings_ui_resource_ids.xml).
    public static final int account_can_not_sale = R.string.account_can_not_sale;
    public static final int add_print_receipt = R.string.add_print_receipt;
    public static final int addr_str = R.string.addr_str;
    public static final int alipay = R.string.alipay;
    public static final int all_amount = R.string.all_amount;
    public static final int all_money_str = R.string.all_money_str;
    public static final int all_odd = R.string.all_odd;
    public static final int all_qty_str = R.string.all_qty_str;
    public static final int amount_arrear = R.string.amount_arrear;
    public static final int art_no = R.string.art_no;
    public static final int barcode = R.string.barcode;
    public static final int beauty_receipt = R.string.beauty_receipt;
    public static final int benefit_str = R.string.benefit_str;
    public static final int business_actual_customer_recharge = R.string.business_actual_customer_recharge;
    public static final int business_actual_other = R.string.business_actual_other;
    public static final int business_actual_pass_product = R.string.business_actual_pass_product;
    public static final int business_actual_product = R.string.business_actual_product;
    public static final int business_actual_total = R.string.business_actual_total;
    public static final int buy_gift_package = R.string.buy_gift_package;
    public static final int buy_pass_product = R.string.buy_pass_product;
    public static final int car_id = R.string.car_id;
    public static final int cash_income_expense = R.string.cash_income_expense;
    public static final int cash_sale = R.string.cash_sale;
    public static final int cashbox_money = R.string.cashbox_money;
    public static final int cashier_real_cash = R.string.cashier_real_cash;
    public static final int cashier_str = R.string.cashier_str;
    /**
     * check_1_str, check_2_str and check_3_str are three independent strings; the number in the
     * name does not select among them at runtime.
     */
    public static final int check_1_str = R.string.check_1_str;
    public static final int check_2_str = R.string.check_2_str;
    public static final int check_3_str = R.string.check_3_str;
    public static final int check_adjusted_qty = R.string.check_adjusted_qty;
    public static final int check_before_adjust_qty = R.string.check_before_adjust_qty;
    public static final int check_data = R.string.check_data;
    public static final int check_finish = R.string.check_finish;
    public static final int check_finish_receipt = R.string.check_finish_receipt;
    public static final int check_finish_receipt_finish = R.string.check_finish_receipt_finish;
    public static final int check_patch_and_adjust_finish = R.string.check_patch_and_adjust_finish;
    public static final int check_patch_and_adjust_receipt = R.string.check_patch_and_adjust_receipt;
    public static final int check_patch_ph = R.string.check_patch_ph;
    public static final int check_zero = R.string.check_zero;
    public static final int check_zero_1_str = R.string.check_zero_1_str;
    public static final int check_zero_data = R.string.check_zero_data;
    public static final int check_zero_finish = R.string.check_zero_finish;
    public static final int cnt_fen = R.string.cnt_fen;
    public static final int cnt_item = R.string.cnt_item;
    public static final int combo_ctg = R.string.combo_ctg;
    public static final int coupon = R.string.coupon;
    public static final int coupon_name = R.string.coupon_name;
    public static final int customer_history_order = R.string.customer_history_order;
    public static final int customer_pass_product_available_times = R.string.customer_pass_product_available_times;
    public static final int customer_pass_product_cost_desc = R.string.customer_pass_product_cost_desc;
    public static final int customer_pass_product_cost_log_title = R.string.customer_pass_product_cost_log_title;
    public static final int customer_pay_upgrade = R.string.customer_pay_upgrade;
    public static final int customer_pet_name = R.string.customer_pet_name;
    public static final int customer_recharge = R.string.customer_recharge;
    public static final int customer_reverse_recharge = R.string.customer_reverse_recharge;
    public static final int customer_str = R.string.customer_str;
    public static final int del_receipt_amount = R.string.del_receipt_amount;
    public static final int del_receipt_cnt = R.string.del_receipt_cnt;
    public static final int del_return_receipt = R.string.del_return_receipt;
    public static final int del_sale_receipt = R.string.del_sale_receipt;
    public static final int delete = R.string.delete;
    public static final int delivery_receipt = R.string.delivery_receipt;
    public static final int delivery_type_city_delivery = R.string.delivery_type_city_delivery;
    public static final int delivery_type_express = R.string.delivery_type_express;
    public static final int deposit_print_product_name = R.string.deposit_print_product_name;
    public static final int discount_money = R.string.discount_money;
    public static final int do_not_remove_the_card = R.string.do_not_remove_the_card;
    public static final int downgrade_order_self_delivery = R.string.downgrade_order_self_delivery;
    public static final int end = R.string.end;
    public static final int exchange_table_receipt = R.string.exchange_table_receipt;
    public static final int exchange_table_to = R.string.exchange_table_to;
    public static final int fast_search = R.string.fast_search;
    public static final int flow_request = R.string.flow_request;
    public static final int flow_request_1_str = R.string.flow_request_1_str;
    public static final int flow_request_2_str = R.string.flow_request_2_str;
    public static final int flow_request_all = R.string.flow_request_all;
    public static final int flow_request_done = R.string.flow_request_done;
    public static final int flow_request_undo = R.string.flow_request_undo;
    public static final int gift_money = R.string.gift_money;
    public static final int guider = R.string.guider;
    public static final int guider_null = R.string.guider_null;
    public static final int handover_after_crash = R.string.handover_after_crash;
    public static final int handover_data = R.string.handover_data;
    public static final int handover_net_amount = R.string.handover_net_amount;
    public static final int handover_pass_product = R.string.handover_pass_product;
    public static final int hang_receipt_not_paid_amount = R.string.hang_receipt_not_paid_amount;
    public static final int hang_receipt_not_paid_count = R.string.hang_receipt_not_paid_count;
    public static final int history_handover = R.string.history_handover;
    public static final int hys_can_not_buy_current_price = R.string.hys_can_not_buy_current_price;
    public static final int intelligent_identification = R.string.intelligent_identification;
    public static final int jd_wallet = R.string.jd_wallet;
    public static final int jdpay = R.string.jdpay;
    public static final int kichen_all = R.string.kichen_all;
    public static final int kichen_printer = R.string.kichen_printer;
    public static final int kitchen_receipt_reservations = R.string.kitchen_receipt_reservations;
    public static final int manager_account_can_not_sale = R.string.manager_account_can_not_sale;
    public static final int mark_str = R.string.mark_str;
    public static final int money = R.string.money;
    public static final int name_str = R.string.name_str;
    public static final int no_batch_to_sale = R.string.no_batch_to_sale;
    public static final int no_code_product = R.string.no_code_product;
    public static final int no_enough_batch_to_sale = R.string.no_enough_batch_to_sale;
    public static final int normal_billing = R.string.normal_billing;
    public static final int not_contain_return_amount = R.string.not_contain_return_amount;
    public static final int not_limit_times = R.string.not_limit_times;
    public static final int null_str = R.string.null_str;
    public static final int num_str = R.string.num_str;
    public static final int online_pay_hint_1 = R.string.online_pay_hint_1;
    public static final int online_pay_hint_1_name = R.string.online_pay_hint_1_name;
    public static final int order_source_meituan = R.string.order_source_meituan;
    public static final int outbound_price_str = R.string.outbound_price_str;
    public static final int outbound_receipt = R.string.outbound_receipt;
    public static final int outbound_time_str = R.string.outbound_time_str;
    public static final int outbound_total_qty_str = R.string.outbound_total_qty_str;
    public static final int paihao_str = R.string.paihao_str;
    public static final int password_error = R.string.password_error;
    public static final int pay_face = R.string.pay_face;
    /**
     * pay_type_cash and pay_type_cash_space point at two distinct strings, so a caller must pick
     * the one whose name it needs.
     */
    public static final int pay_type_cash = R.string.pay_type_cash;
    public static final int pay_type_cash_space = R.string.pay_type_cash_space;
    public static final int pay_type_koolpos = R.string.pay_type_koolpos;
    public static final int pay_type_pass_product = R.string.pay_type_pass_product;
    public static final int pay_type_prepaidcard = R.string.pay_type_prepaidcard;
    public static final int pay_type_str = R.string.pay_type_str;
    public static final int picking_billing = R.string.picking_billing;
    public static final int pin_print_all_amount = R.string.pin_print_all_amount;
    public static final int pin_print_customer_address = R.string.pin_print_customer_address;
    public static final int pin_print_customer_cashier = R.string.pin_print_customer_cashier;
    public static final int pin_print_customer_money = R.string.pin_print_customer_money;
    public static final int pin_print_customer_name = R.string.pin_print_customer_name;
    public static final int pin_print_customer_phone = R.string.pin_print_customer_phone;
    public static final int pin_print_customer_point = R.string.pin_print_customer_point;
    public static final int pin_print_dst_price = R.string.pin_print_dst_price;
    public static final int pin_print_guider = R.string.pin_print_guider;
    public static final int pin_print_num = R.string.pin_print_num;
    public static final int pin_print_orignal_price = R.string.pin_print_orignal_price;
    public static final int pin_print_pay_type = R.string.pin_print_pay_type;
    public static final int pin_print_product_name = R.string.pin_print_product_name;
    public static final int pin_print_product_num = R.string.pin_print_product_num;
    public static final int pin_print_return_exchange_instructions = R.string.pin_print_return_exchange_instructions;
    public static final int pin_print_sale_date = R.string.pin_print_sale_date;
    public static final int pin_print_sale_order = R.string.pin_print_sale_order;
    public static final int pin_print_store_address = R.string.pin_print_store_address;
    public static final int pin_print_store_phone = R.string.pin_print_store_phone;
    public static final int pin_print_take_money = R.string.pin_print_take_money;
    public static final int pin_print_total_amount = R.string.pin_print_total_amount;
    public static final int pin_print_water_number = R.string.pin_print_water_number;
    public static final int plu_code_error = R.string.plu_code_error;
    public static final int point_ex_money_str = R.string.point_ex_money_str;
    public static final int pos_platform_payment_no = R.string.pos_platform_payment_no;
    public static final int prepay_amount = R.string.prepay_amount;
    public static final int price = R.string.price;
    /**
     * The three print_buy_pass_product_info variants, suffixed 32, 42 and 48, are separate
     * strings; nothing here chooses one from the others.
     */
    public static final int print_buy_pass_product_info_32 = R.string.print_buy_pass_product_info_32;
    public static final int print_buy_pass_product_info_42 = R.string.print_buy_pass_product_info_42;
    public static final int print_buy_pass_product_info_48 = R.string.print_buy_pass_product_info_48;
    public static final int print_gratuity_recommend = R.string.print_gratuity_recommend;
    public static final int print_use_pass_product_customer_card = R.string.print_use_pass_product_customer_card;
    public static final int print_use_pass_product_customer_name = R.string.print_use_pass_product_customer_name;
    public static final int print_use_pass_product_customer_tel = R.string.print_use_pass_product_customer_tel;
    public static final int printer_test = R.string.printer_test;
    public static final int product_check = R.string.product_check;
    public static final int product_has_added = R.string.product_has_added;
    public static final int product_has_stopped_selling = R.string.product_has_stopped_selling;
    public static final int product_name = R.string.product_name;
    public static final int product_print_free = R.string.product_print_free;
    public static final int promotion_type = R.string.promotion_type;
    public static final int qty = R.string.qty;
    public static final int quick_cash_product = R.string.quick_cash_product;
    public static final int receive_order = R.string.receive_order;
    public static final int recovery = R.string.recovery;
    public static final int refund_pass_product = R.string.refund_pass_product;
    public static final int refund_pay_amount = R.string.refund_pay_amount;
    public static final int refund_pay_method = R.string.refund_pay_method;
    public static final int remark = R.string.remark;
    public static final int remark_of_reverse_receipt = R.string.remark_of_reverse_receipt;
    public static final int renew_card_recharge_balance_str = R.string.renew_card_recharge_balance_str;
    public static final int renew_card_recharge_coupon_str = R.string.renew_card_recharge_coupon_str;
    public static final int renew_card_recharge_point_str = R.string.renew_card_recharge_point_str;
    public static final int renew_card_recharge_str_ = R.string.renew_card_recharge_str_;
    public static final int resolve_money = R.string.resolve_money;
    public static final int return_goods = R.string.return_goods;
    public static final int return_money = R.string.return_money;
    public static final int return_receipt = R.string.return_receipt;
    public static final int scan_feedback = R.string.scan_feedback;
    public static final int selected_supplier = R.string.selected_supplier;
    public static final int separate_product = R.string.separate_product;
    public static final int separate_product_detail = R.string.separate_product_detail;
    public static final int separate_product_receipt = R.string.separate_product_receipt;
    public static final int service_amount = R.string.service_amount;
    public static final int sn_is_sold_out = R.string.sn_is_sold_out;
    public static final int standard_package_combo = R.string.standard_package_combo;
    public static final int start = R.string.start;
    public static final int stock = R.string.stock;
    public static final int stock_flow_type = R.string.stock_flow_type;
    public static final int surcharge_amount = R.string.surcharge_amount;
    public static final int table_end = R.string.table_end;
    public static final int table_num = R.string.table_num;
    public static final int table_receipt = R.string.table_receipt;
    public static final int table_receipt_dayseq = R.string.table_receipt_dayseq;
    public static final int table_receipt_remarks = R.string.table_receipt_remarks;
    public static final int takeout_order_earning = R.string.takeout_order_earning;
    public static final int takeout_order_no = R.string.takeout_order_no;
    public static final int takeout_source_name = R.string.takeout_source_name;
    public static final int tax_amount = R.string.tax_amount;
    public static final int tel_str = R.string.tel_str;
    /**
     * The six text_scale_unit_*_new fields each point at their own string, one per unit name, with
     * no mapping between them in this class.
     */
    public static final int text_scale_unit_anshi_new = R.string.text_scale_unit_anshi_new;
    public static final int text_scale_unit_jin_new = R.string.text_scale_unit_jin_new;
    public static final int text_scale_unit_kg_new = R.string.text_scale_unit_kg_new;
    public static final int text_scale_unit_liang_new = R.string.text_scale_unit_liang_new;
    public static final int text_scale_unit_pound_new = R.string.text_scale_unit_pound_new;
    public static final int text_scale_unit_smj_new = R.string.text_scale_unit_smj_new;
    public static final int time_str = R.string.time_str;
    public static final int total_amount_str = R.string.total_amount_str;
    public static final int total_tax = R.string.total_tax;
    public static final int tuangou_coupon_calculated_fail = R.string.tuangou_coupon_calculated_fail;
    public static final int tuangou_coupon_calculated_success = R.string.tuangou_coupon_calculated_success;
    public static final int tuangou_coupon_product_not_found = R.string.tuangou_coupon_product_not_found;
    public static final int type_str = R.string.type_str;
    public static final int unit = R.string.unit;
    public static final int unit_zhang = R.string.unit_zhang;
    public static final int usb_rfid_upload_fail = R.string.usb_rfid_upload_fail;
    public static final int usb_rfid_upload_success = R.string.usb_rfid_upload_success;
    public static final int use_point_to_money = R.string.use_point_to_money;
    public static final int version_new_already = R.string.version_new_already;
    public static final int version_new_error = R.string.version_new_error;
    public static final int warehouse = R.string.warehouse;
    public static final int web_order_earning = R.string.web_order_earning;
    public static final int weight_plu_code_error = R.string.weight_plu_code_error;
    public static final int wxpay = R.string.wxpay;
}
