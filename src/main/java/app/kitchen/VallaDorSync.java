/*
 * Keeps locally held hang receipts in step with the server's hang-order endpoints, mostly only
 * when table-side pay is on and restaurant areas are loaded. It reads shared state in RamStatic:
 * receipts grouped by same-id, same-ids grouped by table uid, the flat receipt list and the
 * uid-keyed receipt map. The request methods copy ApiConfig.commonParams, add call-specific fields
 * and queue an ApiRequest on the app request queue without waiting for it. mergeHangReceipt
 * recalculates discounts over a same-id group, redistributes products through
 * assignProductsToReceipts and uploads every member through uploadHangReceipt.
 * queryVallaDorTempPage attaches a listener that deletes server temps which have no local receipt.
 */
package app.kitchen;

import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ClearTableItem;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.JoinOccupiedTableOperateDto;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SelfHangCustomer;
import cn.valririo.www.mo.SelfVallaDor;
import cn.valririo.www.mo.SelfVallaDorContent;
import cn.valririo.www.mo.SelfVallaDorItem;
import cn.valririo.www.mo.SelfVallaDorTemp;
import cn.valririo.www.mo.SelfHangRestaurantArea;
import cn.valririo.www.mo.SelfHangRestaurantTable;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.QueryVallaDorTempFullInfoPageResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketPayment;

import com.android.volley.Response;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.discount.DiscountHelper;
import app.http.ApiConfig;
import app.http.ApiRequest;
import cn.valririo.www.log.AppLogger;
import app.log.AppLog;

/**
 * 中餐挂单同步 API 调用
 *
 *
 */
public class VallaDorSync {
    /**
     * 合单，调整同mark
     */
    public static void mergeHangReceipt(HangReceipt hangReceipt) {
        // Without table-side pay, or with no restaurant areas loaded, nothing is merged or
        // uploaded.
        if (!AppConfig.tableSidePayEnabled || !CollectionUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            return;
        }

        // Precondition: RamStatic must hold a group for this same-id, and that group should
        // contain hangReceipt's uid, because both loops below iterate it directly.
        List<HangReceipt> sameIdHangReceiptList = RamStatic.hangReceiptsBySameId.get(hangReceipt.getSameId());
        // 把这些订单当做一个来处理
        List<Product> allProducts = new ArrayList<>();
        // The passed receipt's member wins; otherwise the first receipt in the group that has a
        // member supplies it for the whole group's discount calculation.
        SdkCustomer customer = hangReceipt.getSdkCustomer();
        for (HangReceipt current : sameIdHangReceiptList) {
            allProducts.addAll(current.getProducts());

            if (customer == null && current.getSdkCustomer() != null) {
                // 使用这些订单里的会员
                customer = current.getSdkCustomer();
            }
        }
        // Discounts are computed once over the pooled products of every receipt in the group, so
        // the allocation's per-product amounts and total reflect the group as a whole.
        HangReceiptManager.Allocation allocation = HangReceiptManager.allocate(DiscountHelper.getCalculator(1).calculate(allProducts, customer, false), allProducts);

        // 按挂单重新分配商品
        assignProductsToReceipts(sameIdHangReceiptList, allocation);

        // Starts from the group total; subtracting each other receipt's new amount leaves the
        // passed receipt's share. Example: total 100, other receipts 30 and 20, leaves 50.
        BigDecimal amount = allocation.getTotalAmount();

        for (HangReceipt current : sameIdHangReceiptList) {
            // 更新到后端
            if (current.getUid() != hangReceipt.getUid()) {
                // Other members are uploaded with their reassigned products and amounts; the
                // passed receipt is uploaded last, after its amount is set below.
                amount = amount.subtract(current.getAmount());
                uploadHangReceipt(current, "ManagerHangReceipt-addVallaDor");
            }

            if (current.getUid() == hangReceipt.getUid()) {
                // The group entry with this uid holds the reassigned products; copying them also
                // covers the case where hangReceipt is a separate object from that entry.
                hangReceipt.setProducts(current.getProducts());
            }
        }
        hangReceipt.setAmount(amount);

        uploadHangReceipt(hangReceipt, "ManagerHangReceipt-addVallaDor");
    }

    /**
     * Sends a single clearTable request for all given orders; each item carries the order uid, its
     * table uid and a freshly generated uid. An empty list still sends a request with no items.
     */
    public static void clearTables(List<PendingOrderExtend> list) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/clearTable");
        List<ClearTableItem> clearTableItemList = new ArrayList<>();
        if (!list.isEmpty()) {
            for (PendingOrderExtend pendingOrderExtend : list) {
                clearTableItemList.add(new ClearTableItem(pendingOrderExtend.getOrder().getUid(), pendingOrderExtend.getOrder().getTableUid(), NumberUtil2.generateUid()));
            }
        }

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // Requires a logged-in cashier, since getLoginCashier() is dereferenced here without a
        // check.
        params.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        params.put("clearTableItems", clearTableItemList);
        ApiRequest request = new ApiRequest(url, params, null, "pos/v1/hangOrder/clearTable");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Reports payment of one hang-order temp; the amount is formatted by NumberUtil2 and the pay
     * time is the moment this request is built. No response listener is set.
     */
    public static void completeVallaDorPay(long vallaDorTempUid, long customerUid, int payMethodCode, BigDecimal payAmount) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/completePay");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("vallaDorUid", vallaDorTempUid);
        params.put("payMethodCode", payMethodCode);
        params.put("payAmount", NumberUtil2.formatAmount(payAmount));
        params.put("customerUid", customerUid);
        params.put("payTime", DateUtil.nowTimestamp());
        ApiRequest request = new ApiRequest(url, params, null, "pos/v1/hangOrder/completePay");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Skipped when hang orders are disabled or AppConfig's skip flag is set.
     */
    public static void completePayForTicket(SdkTicketAdd ticket) {
        if (!ConfigUtil.isVallaDorEnabled() || AppConfig.skipVallaDorCompletePay) {
            return;
        }

        List<Long> vallaDorTempUids = ticket.getVallaDorTempUids();
        if (CollectionUtil.isNotEmpty(vallaDorTempUids)) {
            // 支付
            SdkTicketPayment sdkTicketPayment = (SdkTicketPayment) ticket.getSdkTicketpayments().get(0);//只用取一种支付方式信息
            // Every temp uid is reported with the first payment's method and amount, even when the
            // ticket has several payments, so the ticket needs at least one payment.
            for (Long osoTempUid : vallaDorTempUids) {
                completeVallaDorPay(osoTempUid, ticket.getCustomerUid(), sdkTicketPayment.getPayMethodCode(), sdkTicketPayment.getAmount());
            }
        } else {
            // A null or empty uid list only logs an error; nothing is sent.
            AppLogger.getLogger().error("中餐挂单收银completePay，vallaDorTempUids=null");
        }
    }

    /**
     * Deletes each receipt's server temp by uid, one request per receipt; local RamStatic state is
     * not changed here.
     */
    public static void deleteHangReceipts(List<HangReceipt> hangReceiptList) {
        if (!CollectionUtil.isNotEmpty(hangReceiptList) || !AppConfig.tableSidePayEnabled || !CollectionUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            return;
        }

        for (HangReceipt hangReceipt : hangReceiptList) {
            deleteVallaDorTemp(hangReceipt.getUid(), "delVallaDorTempByUid");

        }
    }

    /**
     * With a table, collects receipts of every same-id bound to that table; without one, collects
     * receipts through every table, or the flat list when no areas are loaded. Each non-empty path
     * ends in HangReceiptManager.normalize; hadAddedSameIds is used only in the no-table branch.
     */
    public static List<HangReceipt> getHangReceipts(SdkRestaurantTable currTable) {
        List<HangReceipt> hangReceipts = new ArrayList<>();
        List<Long> hadAddedSameIds = new LinkedList<>();// 保存已整理过的同餐号

        if (currTable != null) {
            // 获得当前桌位相关的订单，桌位+同餐号
            List<Long> sameIds = RamStatic.sameIdsByTableUid.get(currTable.getUid());
            // A table with no same-ids returns the empty list without normalizing.
            if (CollectionUtil.isNotEmpty(sameIds)) {
                List<HangReceipt> lists = new ArrayList<>();
                for (Long sameId : sameIds) {
                    AppLog.info("XXXXX sameId = " + sameId);
                    List<HangReceipt> list = RamStatic.hangReceiptsBySameId.get(sameId);
                    // A same-id with no receipt list is skipped.
                    if (list != null) {
                        lists.addAll(list);
                    }
                }
                AppLog.info("hangReceipts = " + lists);
                hangReceipts = HangReceiptManager.normalize(lists);
            }
        } else {
            // 在查看全部订单
            if (CollectionUtil.isNotEmpty(RamStatic.restaurantAreas)) {
                // 未选择桌位，获得所有订单列表
                List<HangReceipt> lists = new ArrayList<>();
                // Tables are walked in keySet order, so the order of collected receipts follows
                // the map's iteration order.
                for (Long tableUid : RamStatic.sameIdsByTableUid.keySet()) {
                    List<Long> sameIds = RamStatic.sameIdsByTableUid.get(tableUid);

                    // A table is skipped only when all its same-ids were already collected from an
                    // earlier table. Example: table A has [7] and table B has [7], so B is
                    // skipped; if B has [7, 8], both 7 and 8 are collected for B.
                    if (!hadAddedSameIds.containsAll(sameIds)) {
                        // 未整理过才加入，否则跳过
                        for (Long sameId : sameIds) {
                            List<HangReceipt> list = RamStatic.hangReceiptsBySameId.get(sameId);
                            if (list != null) {
                                lists.addAll(list);
                            }
                        }
                        hadAddedSameIds.addAll(sameIds);
                    }
                }

                hangReceipts = HangReceiptManager.normalize(lists);
            } else {
                // Without restaurant areas, the flat receipt list is normalized instead of the
                // table index.
                hangReceipts = HangReceiptManager.normalize(RamStatic.hangReceipts);
            }
        }

        return hangReceipts;
    }

    /**
     * Returns an empty list when table-side pay is off, no areas are loaded, or the input is null
     * or empty.
     */
    public static List<Long> getSelfOrderUids(List<HangReceipt> hangReceipts) {
        List<Long> selfOrderUids = new ArrayList<>();
        if (AppConfig.tableSidePayEnabled && CollectionUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            if (CollectionUtil.isNotEmpty(hangReceipts)) {
                for (HangReceipt hangReceipt : hangReceipts) {
                    // A merged receipt contributes its stored self-order uids; a single receipt
                    // contributes its own uid. Example: receipts with [11, 12] and none give [11,
                    // 12, uid].
                    if (CollectionUtil.isNotEmpty(hangReceipt.getSelfOrderUids())) {
                        // 合单
                        selfOrderUids.addAll(hangReceipt.getSelfOrderUids());
                    } else {
                        // 单单
                        selfOrderUids.add(hangReceipt.getUid());
                    }
                }
            }
        }
        return selfOrderUids;
    }

    /**
     * Copies member fields into the self-hang shape and serializes it with the shared Gson;
     * createdDatetime reuses getCreatedDate. Null input gives null, and uploadHangReceipt calls
     * this only for a non-null member.
     */
    public static String customerToJson(SdkCustomer sdkCustomer) {
        if (sdkCustomer != null) {
            SelfHangCustomer selfHangCustomer = new SelfHangCustomer();
            selfHangCustomer.setNumber(sdkCustomer.getNumber());
            selfHangCustomer.setPoint(sdkCustomer.getPoint());
            selfHangCustomer.setDiscount(sdkCustomer.getDiscount());
            selfHangCustomer.setMoney(sdkCustomer.getMoney());
            selfHangCustomer.setBirthday(sdkCustomer.getBirthday());
            selfHangCustomer.setQq(sdkCustomer.getQq());
            selfHangCustomer.setEmail(sdkCustomer.getEmail());
            selfHangCustomer.setCreatedDate(sdkCustomer.getCreatedDate());
            selfHangCustomer.setRemarks(sdkCustomer.getRemarks());
            selfHangCustomer.setCredit(sdkCustomer.getCredit());
            selfHangCustomer.setCreditLimit(sdkCustomer.getCreditLimit());
            selfHangCustomer.setActive(sdkCustomer.getActive());
            selfHangCustomer.setAccount(sdkCustomer.getAccount());
            selfHangCustomer.setPassword(sdkCustomer.getPassword());
            selfHangCustomer.setCustomerCategoryUId(sdkCustomer.getCustomerCategoryUid());
            selfHangCustomer.setSdkCustomerCategory(sdkCustomer.getSdkCustomerCategory());
            selfHangCustomer.setAddress(sdkCustomer.getAddress());
            selfHangCustomer.setUId(sdkCustomer.getUid());
            selfHangCustomer.setName(sdkCustomer.getName());
            selfHangCustomer.setTel(sdkCustomer.getTel());
            selfHangCustomer.setCreatedDatetime(sdkCustomer.getCreatedDate());
            return JsonUtil.getGson().toJson(selfHangCustomer);
        }
        return null;
    }

    public static List<HangPaymentInfo> toHangPaymentInfos(Long vallaDorTempUid, List<SyncSelfServiceOrderPayInfo> selfServiceOrderPayInfo) {
        // A null or empty list returns null rather than an empty list, so callers must check for
        // null.
        if (CollectionUtil.isEmpty(selfServiceOrderPayInfo)) {
            return null;
        }
        List<HangPaymentInfo> hangPaymentInfos = new ArrayList<>();
        // One HangPaymentInfo per pay record, all tagged with the same temp uid; the external
        // order number comes from getExtendOrderNo and the pay time from getDatetime.
        for (SyncSelfServiceOrderPayInfo payInfo : selfServiceOrderPayInfo) {
            HangPaymentInfo hangPaymentInfo = new HangPaymentInfo();
            hangPaymentInfo.setVallaDorUid(vallaDorTempUid);
            hangPaymentInfo.setExternalOrderNo(payInfo.getExtendOrderNo());
            hangPaymentInfo.setPayMethodCode(payInfo.getPayMethodCode());
            hangPaymentInfo.setPayAmount(payInfo.getPayAmount());
            hangPaymentInfo.setPayMethod(payInfo.getPayMethodName());
            hangPaymentInfo.setLocalOrderNo(payInfo.getLocalOrderNo());
            hangPaymentInfo.setPayTime(payInfo.getDatetime());
            hangPaymentInfos.add(hangPaymentInfo);
        }
        return hangPaymentInfos;
    }

    /**
     * Sends the operate DTO as given, with no response handling.
     */
    public static void joinOccupiedTable(JoinOccupiedTableOperateDto joinOccupiedTableOperateDto) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/joinOccupiedTable");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("operateInfo", joinOccupiedTableOperateDto);
        ApiRequest request = new ApiRequest(url, params, null, "pos/v1/hangOrder/joinOccupiedTable");
        ManagerApp.getRequestQueue().add(request);
    }

    private static void handleVallaDorTempResult(String url, ApiRespondData result) {
        if (result.isSuccess()) {
            // The cast matches the response type requested in queryVallaDorTempPage, where this
            // handler is registered.
            QueryVallaDorTempFullInfoPageResult data = (QueryVallaDorTempFullInfoPageResult) result.getResult();
            List<SelfVallaDorTemp> selfVallaDorTemps = data.getResult();
            if (CollectionUtil.isNotEmpty(selfVallaDorTemps)) {
                for (SelfVallaDorTemp selfVallaDorTemp : selfVallaDorTemps) {
                    //判断 selfVallaDorTemp的uid是否存在本地挂单集合中，
                    boolean hasVallaDor = RamStatic.hangReceiptMap.containsKey(selfVallaDorTemp.getUid());
                    // Any server temp whose uid is not a key of hangReceiptMap is deleted; local
                    // receipts missing on the server are left alone.
                    if (!hasVallaDor) {
                        // 本地不存在挂单，后台存在挂单，这属于脏数据，要清除
                        AppLogger.getLogger().error("对比本地挂单，清除脏数据！");
                        // The query path is reused as the delete request's tag.
                        deleteVallaDorTemp(selfVallaDorTemp.getUid(), "pos/v1/hangOrder/queryHangorderTempFullInfoPage");
                    }
                }
            }
        } else {
            // 请求出错
            AppLogger.getLogger().error(url, "，请求出错：", result.getAllErrorMessage());
        }
    }

    // 通过同餐号查询挂单信息，toLock=0：查询不加锁
    public static ApiRequest<SelfVallaDorTemp[]> queryVallaDorTempsByGroup(long groupUid) {
        // Queues the request and returns it, typed for an array of temps, so the caller can refer
        // to it after queuing.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/queryHangOrderTempByGroupUid");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("groupUid", groupUid);
        params.put("toLock", 0);
        ApiRequest request = new ApiRequest(url, params, SelfVallaDorTemp[].class, "pos/v1/hangOrder/queryHangOrderTempByGroupUid");
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    public static void queryVallaDorTempPage() {
        // Runs only when the dirty-data cleanup option is set.
        if(!AppSettings.isSelfOrderCleanDirtyData()){
            return;
        }
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/queryHangorderTempFullInfoPage");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // Only the first page of at most 60 temps, from two days back to now, is checked; temps
        // beyond that page are not compared.
        params.put("currentPage", 0);
        params.put("pageSize", 60);
        params.put("startDate", DateUtil.getDateTimeByDayOffset(-2));
        params.put("endDate", DateUtil.now());
        ApiRequest request = new ApiRequest(url, params, QueryVallaDorTempFullInfoPageResult.class, "pos/v1/hangOrder/queryHangorderTempFullInfoPage");
        // The response is passed to handleVallaDorTempResult together with the URL for error
        // logging.
        request.setResponseListener((Response.Listener<ApiRespondData>) result -> handleVallaDorTempResult(url, result));
        ManagerApp.getRequestQueue().add(request);
    }

    // 重新为 hangReceiptList 挂单分配产品
    public static void assignProductsToReceipts(List<HangReceipt> hangReceiptList, HangReceiptManager.Allocation allocation) {
        // Each receipt gets the allocated products whose hang receipt uid equals its own and an
        // amount equal to their sum; tax and service fees are reset to zero. A receipt with no
        // match gets an empty list and zero. Example: products of 12 and 8 tagged to receipt 5
        // give it amount 20. Products matching no receipt in the list are not assigned anywhere.
        List<Product> allProducts = allocation.getProducts();
        for (HangReceipt current : hangReceiptList) {
            long hangReceiptUid = current.getUid();

            List<Product> currProducts = new ArrayList<>(10);
            BigDecimal amount = BigDecimal.ZERO;
            for (Product p : allProducts) {
                if (p.getHangReceiptUid() == hangReceiptUid) {
                    currProducts.add(p);
                    amount = amount.add(p.getAmount());
                }
            }
            current.setProducts(currProducts);
            current.setAmount(amount);
            current.setTaxFee(BigDecimal.ZERO);
            current.setServiceFee(BigDecimal.ZERO);
        }
    }

    /**
     * 上传挂单单据到服务器
     */
    public static void uploadHangReceipt(HangReceipt hangReceipt, String tag) {
        // The same table-side guard as the merge, so callers can upload unconditionally.
        if (!AppConfig.tableSidePayEnabled || !CollectionUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            return;
        }
        AppLogger.getLogger().info("开启桌边付，上传挂单单据：" + hangReceipt.toString());
        SelfVallaDorTemp selfVallaDorTemp = new SelfVallaDorTemp();
        selfVallaDorTemp.setUid(hangReceipt.getUid());
        // Requires at least one table; the first table supplies tableNo, area lookup and the table
        // entry.
        SdkRestaurantTable table = hangReceipt.getSdkRestaurantTables().get(0);
        // Table uids are written with a trailing semicolon, so uid 42 becomes "42;".
        selfVallaDorTemp.setTableNo(table.getUid() + ";");
        selfVallaDorTemp.setHangTime(DateUtil.now());
        selfVallaDorTemp.setStatus(0);
        selfVallaDorTemp.setOrderNo(hangReceipt.getSelfOrderNo());

        SelfVallaDorContent selfVallaDorContent = new SelfVallaDorContent();
        // One fresh uid identifies this upload's order and every item below points to it, so each
        // upload of the same receipt gets a new order uid.
        long random = NumberUtil2.generateUid();
        SelfVallaDor selfVallaDor = new SelfVallaDor();
        selfVallaDor.setUId(random);
        selfVallaDor.setDatetime(DateUtil.now());
        // The area stays at uid 0 when the table's area uid matches no loaded area.
        SdkRestaurantArea sdkRestaurantArea = new SdkRestaurantArea(0L);
        for (SdkRestaurantArea current : RamStatic.restaurantAreas) {
            if (current.getUid() == table.getRestaurantAreaUid()) {
                sdkRestaurantArea = current;
                break;
            }
        }
        // A new area object copies only name and uid, so areaJson and the area entry carry just
        // those two fields; with no match both keep uid 0.
        SdkRestaurantArea area = new SdkRestaurantArea(0L);
        if (sdkRestaurantArea.getUid() != 0) {
            area.setName(sdkRestaurantArea.getName());
            area.setUid(sdkRestaurantArea.getUid());
        }
        selfVallaDor.setAreaUId("" + area.getUid());
        selfVallaDor.setAreaJson(JsonUtil.getGson().toJson(area));
        SelfHangRestaurantArea selfHangRestaurantArea = new SelfHangRestaurantArea(area.getUid(), area.getName());
        selfVallaDor.setRestaurantArea(selfHangRestaurantArea);

        // 只取第一个桌位
        selfVallaDor.setTableJson(JsonUtil.getGson().toJson(hangReceipt.getSdkRestaurantTables()));
        // tableJson above serializes the whole table list, while tableUId and restaurantTable
        // carry only the first table.
        selfVallaDor.setTableUId(table.getUid() + ";");
        SelfHangRestaurantTable selfHangRestaurantTable = new SelfHangRestaurantTable();
        selfHangRestaurantTable.setUId(table.getUid());
        selfHangRestaurantTable.setEnable(table.getEnable());
        selfHangRestaurantTable.setName(table.getName());
        selfHangRestaurantTable.setNumber(table.getNumber());
        selfHangRestaurantTable.setRestaurantAreaUId(selfHangRestaurantArea.getUId());
        selfHangRestaurantTable.setCreatedDatetime(table.getCreatedDatetime());
        selfHangRestaurantTable.setUpdatedDatetime(table.getUpdatedDatetime());

        List<SelfHangRestaurantTable> selfHangRestaurantTableList = new ArrayList<>(1);
        selfHangRestaurantTableList.add(selfHangRestaurantTable);
        selfVallaDor.setRestaurantTable(selfHangRestaurantTableList);

        // markNo is set to the same-id used to group receipts locally.
        selfVallaDor.setMarkNo(hangReceipt.getSameId());

        // Cashier uid is set only when a cashier is logged in.
        if (RamStatic.cashierData.getLoginCashier() != null) {
            selfVallaDor.setCashierUId(RamStatic.cashierData.getLoginCashier().getUid());
        }

        // The order-level discount is always the default; manual discounts are sent on each item
        // instead.
        selfVallaDor.setDiscount(NumberUtil2.DEFAULT_DISCOUNT);
        selfVallaDor.setTotalAmount(hangReceipt.getAmount());
        selfVallaDor.setPeopleQty(hangReceipt.getCnt());
        selfVallaDor.setRemark(hangReceipt.getRemark());
        selfVallaDor.setAppointmentUid(hangReceipt.getAppointmentUid());
        selfVallaDor.setByName(hangReceipt.getShowName());

        // A single guider is sent as a one-entry list with a fixed guider type and append mode 0.
        if (hangReceipt.getSdkGuider() != null) {
            List<SdkSaleGuider> sdkSaleGuiders = new ArrayList<>();
            SdkSaleGuider sdkSaleGuider = new SdkSaleGuider();
            sdkSaleGuider.setGuiderUid(hangReceipt.getSdkGuider().getUid());
            sdkSaleGuider.setGuiderName(hangReceipt.getSdkGuider().getName());
            sdkSaleGuider.setGuiderJobNumber(hangReceipt.getSdkGuider().getJobNumber());
            sdkSaleGuider.setGuiderType(SaleGuiderType.RANDOM.toString());
            sdkSaleGuider.setAppendMode(0);
            sdkSaleGuiders.add(sdkSaleGuider);
            selfVallaDor.setSaleGuiderList(sdkSaleGuiders);
        }
        selfVallaDor.setAllowCustomerBalance(true);
        if (hangReceipt.getSdkCustomer() != null) {
            selfVallaDor.setCustomerNumber(hangReceipt.getSdkCustomer().getNumber());
            selfVallaDor.setCustomer(customerToJson(hangReceipt.getSdkCustomer()));
        }
        selfVallaDorContent.setOrder(selfVallaDor);

        List<SelfVallaDorItem> selfVallaDorItemList = new ArrayList<>();
        // Each product becomes one item with a fresh uid and the current time.
        for (Product p : hangReceipt.getProducts()) {
            SelfVallaDorItem selfVallaDorItem = new SelfVallaDorItem();
            selfVallaDorItem.setUId(NumberUtil2.generateUid());
            selfVallaDorItem.setVallaDorUId(random);
            selfVallaDorItem.setProductUId(p.getSdkProduct().getUid());
            selfVallaDorItem.setQuantity(p.getQty());
            selfVallaDorItem.setBarcode(p.getSdkProduct().getBarcode());
            selfVallaDorItem.setRemarks(p.getRemarks());
            selfVallaDorItem.setSort(0);
            selfVallaDorItem.setGroupUId(p.getGroupUid());
            // Tags and attribute packages are cleared on the product's SdkProduct before it is
            // embedded as belongProduct, keeping them out of the item.
            p.getSdkProduct().setAllTags(null);
            p.getSdkProduct().setAttributePackages(null);
            selfVallaDorItem.setBelongProduct(p.getSdkProduct());
            selfVallaDorItem.setDisableMergeAndSplit(p.getDisableMergeAndSplit() == 1);
            selfVallaDorItem.setDatetime(DateUtil.now());
            // A missing package, like missing tags below, is sent as the string "null", not a JSON
            // null.
            if (p.getTicketItemPackage() != null) {
                selfVallaDorItem.setPackage(JsonUtil.getGson().toJson(p.getTicketItemPackage()));
            } else {
                selfVallaDorItem.setPackage("null");
            }
            selfVallaDorItem.setGroupBatchUId(p.getGroupBatchUId());
            selfVallaDorItem.setManualDiscount(p.getManualDiscount());
            BigDecimal rawSellPrice = p.getSdkProduct().getSellPrice();// 商品原价
            BigDecimal realSellPrice = rawSellPrice;// 商品现价
            // Unit price is amount divided by quantity, rounded half-even to one decimal place;
            // example: amount 25 over qty 3 gives 8.3. A null amount or zero quantity keeps the
            // list price.
            if (p.getAmount() != null && p.getQty().compareTo(BigDecimal.ZERO) != 0) {
                realSellPrice = p.getAmount().divide(p.getQty(), 1, RoundingMode.HALF_EVEN);
                if (p.getManualDiscount().compareTo(NumberUtil2.DEFAULT_DISCOUNT) != 0) {
                    // 有手动折扣时取原价
                    realSellPrice = p.getSdkProduct().getSellPrice();
                }
            }
            if (p.getTags() != null) {
                selfVallaDorItem.setTags(JsonUtil.getGson().toJson(p.getTags()));

                // For items without a package, the summed attribute add-on values are taken out of
                // the unit price; example: 8.3 with add-ons 1 and 0.5 gives 6.8. Package items
                // keep the price as computed.
                if (p.getTicketItemPackage() == null) {
                    // 获取属性附加价格
                    BigDecimal tagsAdd = BigDecimal.ZERO;
                    for (SdkProductAttribute attr : p.getTags()) {
                        tagsAdd = tagsAdd.add(NumberUtil2.parseDecimal(attr.getAttributeValue()));
                    }
                    realSellPrice = realSellPrice.subtract(tagsAdd);
                }
            } else {
                selfVallaDorItem.setTags("null");
            }

            // Current and promotional price receive the same value.
            selfVallaDorItem.setCurrPrice(realSellPrice);
            selfVallaDorItem.setPromotionalPrice(realSellPrice);
            selfVallaDorItemList.add(selfVallaDorItem);
        }
        selfVallaDorContent.setVallaDorItems(selfVallaDorItemList);
        // The whole order and item content is stored as one JSON string in details.
        selfVallaDorTemp.setDetails(JsonUtil.getGson().toJson(selfVallaDorContent));
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/saveHangOrder");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("vallaDorTemp", selfVallaDorTemp);
        // The caller's tag labels the request; the response is parsed as SelfVallaDorTemp.
        ApiRequest request = new ApiRequest(url, params, SelfVallaDorTemp.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Deletes one server temp by uid, unguarded, so it runs even when table-side pay is off; tag
     * labels the request.
     */
    public static void deleteVallaDorTemp(long vallaDorUid, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/delHangOrderTempByUid");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("vallaDorUid", vallaDorUid);
        ApiRequest request = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Same table-side guard; sends the order number and status code exactly as given.
     */
    public static void updateSelfServiceOrderStatus(final String selfServiceNo, final int status) {
        if (!AppConfig.tableSidePayEnabled || !CollectionUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            return;
        }
        final String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/selfServiceOrder/updateSelfServiceOrderStatus");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", selfServiceNo);
        params.put("status", status);
        ApiRequest request = new ApiRequest(url, params, null, "updateSelfServiceOrderStatus");
        ManagerApp.getRequestQueue().add(request);
    }

    // 上传某个桌位的所有订单到网络上
    public static void uploadTableReceipts(SdkRestaurantTable currTable, String tag) {
        // 获得桌位的所有挂单，上传到网络
        for (Long sameId : RamStatic.sameIdsByTableUid.get(currTable.getUid())) {
            // Same-ids without receipts are skipped; each found receipt is uploaded separately
            // with the caller's tag, and uploadHangReceipt's own guard still applies to each one.
            List<HangReceipt> hangReceipts = RamStatic.hangReceiptsBySameId.get(sameId);
            if(hangReceipts!=null){
                for (HangReceipt hangReceipt : hangReceipts) {
                    uploadHangReceipt(hangReceipt, tag);
                }
            }
        }
    }
}
