/*
 * Builds a stock-count result receipt for a list of products. toPrintStrings sizes the columns for
 * the current printer, then appends the shared receipt header, the title and cashier block, one or
 * more rows per product followed by a summary, optional remarks and a closing title. zeroCheck and
 * checkType, set through the constructor and setCheckType before printing, choose the titles and
 * column labels, and zeroCheck takes precedence. buildCashierInfoLines sets canViewStock, which
 * buildProductLines reads later, so the info block must be built before the product rows.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.leapad.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.PosUtilKt;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import app.config.AppGlobals;
import app.config.RamStatic;
import app.db.ProductUnitDao;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import app.resource.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘点结果打印
 */
public class StockCheckPrint extends BasePrintJob {

    private List<Product> products;
    private SdkCashier cashier;
    private boolean zeroCheck = false;
    /**
     * Column widths used by threeColumns; toPrintStrings replaces these defaults using the
     * printer's line length.
     */
    private int nameWidth = 20;
    private int stockWidth = 12;
    /**
     * Optional note printed between separators near the end; null or empty prints nothing.
     */
    private String remarks;

    /**
     * 是否能查看库存
     */
    private boolean canViewStock = false;

    /**
     * 盘点方式：全盘，补盘，盘点完成
     */
    private int checkType = 0;

    /**
     * 盘点结果打印
     */
    public StockCheckPrint(List<Product> products, boolean zeroCheck) {
        this.products = products;
        this.zeroCheck = zeroCheck;
        // The cashier is copied from the global session at construction, so the printed name and
        // stock permission belong to whoever is logged in at that moment.
        cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
    }
    
    private String buildHeader() {
        StringBuffer sbCash = new StringBuffer(maxLineLen);

        String checkQtyText = "";
        // Third-column label: zeroCheck wins over checkType 1, and every other case uses the
        // product-check label. The second column shows the pre-adjustment label only for checkType
        // 1.
        if (zeroCheck) {
            checkQtyText = getResourceString(ResourceIds.check_zero);
        } else if (checkType == 1) {
            checkQtyText = getResourceString(ResourceIds.check_adjusted_qty);
        } else {
            checkQtyText = getResourceString(ResourceIds.product_check);
        }

        String qtyText = checkType == 1 ? getResourceString(ResourceIds.check_before_adjust_qty) : getResourceString(ResourceIds.stock);

        return printUtil.threeColumns(getResourceString(ResourceIds.product_name), qtyText, checkQtyText, nameWidth, stockWidth);
    }

    private ArrayList<String> buildProductLines(Product p) {
        ArrayList<String> strings = new ArrayList<>();

        SdkProduct sdkProduct = p.getSdkProduct();
        String attribute1 = sdkProduct.getAttribute1();
        String attribute2 = sdkProduct.getAttribute2();

        StringBuffer sbAtt = new StringBuffer(maxLineLen);
        // Attributes that are null, empty, or just y or n in any case are skipped; Red and L print
        // as (Red,L), while Y and L print as (L).
        if (attribute1 != null && !attribute1.equals("")
                && !attribute1.equalsIgnoreCase("y") && !attribute1.equalsIgnoreCase("n")) {
            sbAtt.append(attribute1);
        }
        if (attribute2 != null && !attribute2.equals("")
                && !attribute2.equalsIgnoreCase("y") && !attribute2.equalsIgnoreCase("n")) {
            if (sbAtt.length() == 0) {
                sbAtt.append(attribute2);
            } else {
                sbAtt.append(",");
                sbAtt.append(attribute2);
            }
        }

        String name = PosUtilKt.wrapRtlIfEnabled(sdkProduct.getName());

        // 是否多批次
        ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems = p.getBatchStockItems();
        // A product with batch items is marked (批) on its name line and later gets one indented
        // row per batch.
        if (CollectionUtil.isNotEmpty(batchStockItems)) {
            name = name + "(批)";
        }

        if (sbAtt.length() > 0) {
            strings.add(name + "(" + sbAtt + ")" + printer.newLine);
        } else {
            strings.add(name + printer.newLine);
        }

        // scanCode
        String code = sdkProduct.getBarcode();
        // 盘前
        String oldQty = NumberUtil2.formatDecimal(p.getOldStock());
        // 盘后
        String adjustedStock = PosUtilKt.getQtyDisplay(p);
        // 单位名称
        String unitName = PosUtilKt.wrapRtlIfEnabled(p.getProductUnitName());
        if (unitName == null) {
            unitName = "";
        }

        // Without the view-stock permission the pre-count figure is masked as **, but the base
        // unit name is still appended to it.
        if (!canViewStock) {
            oldQty = "**";
        }

        // 显示基准单位库存
        SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
        if (baseUnit != null) {
            oldQty += PosUtilKt.wrapRtlIfEnabled(baseUnit.getSyncProductUnit().getName());
        }

        // 回收标记
        Integer flag = p.getFlag();
        // A flag of -993684 replaces the counted quantity with the recovery text. Otherwise the
        // third column is the displayed quantity followed by the unit, wrapped in the patch
        // template when checkType is 1 and the product's adjustType is 1.
        if (flag != null && flag == -993684) {
            unitName = getResourceString(ResourceIds.recovery);
        } else {
            unitName = adjustedStock + unitName;
            if (checkType == 1 && p.getAdjustType() != null && p.getAdjustType() == 1) {
                unitName = getResourceString(ResourceIds.check_patch_ph, unitName);
            }
        }

        strings.add(printUtil.threeColumns(code, oldQty, unitName, nameWidth, stockWidth));


        // 批量数量
        if (CollectionUtil.isNotEmpty(batchStockItems)) {
            for (SyncStockTakingPlanProductBatchStockItem item : batchStockItems) {
                Long takingStockUnitUid = item.getTakingStockUnitUid();

                String productUnitName = "";
                if (takingStockUnitUid != null && takingStockUnitUid != 0) {
                    // Each batch with a nonzero unit uid triggers its own unit lookup; a missing
                    // uid or no matching row leaves the unit name empty.
                    List<SyncProductUnit> units = ProductUnitDao.getInstance().query("uid=?", new String[]{String.valueOf(takingStockUnitUid)});
                    SyncProductUnit syncProductUnit = units.isEmpty() ? null : units.get(0);
                    if (syncProductUnit != null) {
                        productUnitName = syncProductUnit.getName();
                    }
                }

                String productBatchNo = item.getProductBatchNo();

                // Only the last six characters of a long batch number are kept, so BATCH000123
                // prints as 000123.
                if (productBatchNo.length() > 6) {
                    productBatchNo = productBatchNo.substring(productBatchNo.length() - 6);
                }

                // 盘前
                String oldQty1 = NumberUtil2.formatStock(item.getOldStock());
                // 显示基准单位库存
                if (baseUnit != null) {
                    oldQty1 += baseUnit.getSyncProductUnit().getName();
                }

                // 盘后
                String unitQty = NumberUtil2.formatStock(item.getTakingStock()) + productUnitName;
                if (checkType == 1 && item.getAdjustType() != null && item.getAdjustType() == 1) {
                    unitQty = getResourceString(ResourceIds.check_patch_ph, unitQty);
                }

                // Batch rows are indented by two spaces in the first column so they sit under
                // their product.
                strings.add(printUtil.threeColumns("  " + productBatchNo, oldQty1, unitQty, nameWidth, stockWidth));
            }
        }

        return strings;
    }

    public ArrayList<String> buildSummaryLines() {
        ArrayList<String> strings = new ArrayList<>();

        strings.add(buildHeader());

        int diffCount = 0;

        // A product counts as changed when qty and old stock differ by compareTo, so 5 and 5.00
        // count as equal.
        for (Product p : products) {
            strings.addAll(buildProductLines(p));

            // check if adjusted
            if (p.getQty().compareTo(p.getOldStock()) != 0) {
                diffCount++;
            }
        }

        //分割线
        strings.add(printUtil.separatorLine());

        String label1 = getResourceString(ResourceIds.check_1_str);
        String label2 = getResourceString(ResourceIds.check_2_str);
        if (zeroCheck) {
            label1 = getResourceString(ResourceIds.check_zero_1_str);
        }
        // The footer pairs the product total with the changed count; 5 products with 2 changed
        // give label1 then 5 and label2 then 2, each followed by the check_3_str suffix.
        strings.addAll(printUtil.twoColumnLines(label1 + products.size() + getResourceString(ResourceIds.check_3_str), label2 + diffCount + getResourceString(ResourceIds.check_3_str)));

        return strings;
    }


    public ArrayList<String> buildCashierInfoLines() {
        ArrayList<String> strings = new ArrayList<>();

        // 权限编号：查看库存
        canViewStock = cashier.hasAuth(1369619075620456481L);

        //中间盘点数据或盘点完成字样
        if (zeroCheck) {
            // The title is chosen by zeroCheck first, then by checkType 0, 1 or 2; any other
            // checkType prints no title here.
            List<String> titleLines = printUtil.titleLines(getResourceString(ResourceIds.check_zero_data));
            strings.addAll(titleLines);
        } else if (checkType == 0) {
            List<String> titleLines = printUtil.titleLines(getResourceString(ResourceIds.check_data));
            strings.addAll(titleLines);
        } else if (checkType == 1) {
            List<String> titleLines = printUtil.titleLines(getResourceString(ResourceIds.check_patch_and_adjust_receipt));
            strings.addAll(titleLines);
        } else if (checkType == 2) {
            List<String> titleLines = printUtil.titleLines(getResourceString(ResourceIds.check_finish_receipt));
            strings.addAll(titleLines);
        }

        // Printed as name-jobNumber after the cashier label.
        String cashierName = cashier.getName() + "-" + cashier.getJobNumber();
        strings.add(getResourceString(ResourceIds.cashier_str) + cashierName + printer.newLine);

        strings.add(getResourceString(ResourceIds.time_str) + ": " + DateUtil.now() + printer.newLine);

        //分割线
        strings.add(printUtil.separatorLine());

        return strings;
    }

    /**
     * Synchronized because each call rewrites printer, printUtil and the column widths held in
     * fields.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);
        ArrayList<String> strings = new ArrayList<>();

        //计算宽度
        int leftSpaceLen = (maxLineLen - StringUtils.getPrintWidth(getResourceString(ResourceIds.product_name) + getResourceString(ResourceIds.stock) + getResourceString(ResourceIds.product_check), printer)) * 7 / 10;

        // leftSpaceLen gives 70% of the space left after the three header labels to the first
        // column. With maxLineLen 32 and labels 12 wide, 20 is left, so leftSpaceLen is 14; with
        // name plus stock labels 8 wide, nameWidth is 22 and stockWidth is 10.
        nameWidth = StringUtils.getPrintWidth(getResourceString(ResourceIds.product_name) + getResourceString(ResourceIds.stock), printer) + leftSpaceLen;
        stockWidth = maxLineLen - nameWidth;

        //需要补小票头
        List<String> headerData = AppGlobals.printFormatHelper.getHeaderLines(printUtil);
        // The shared receipt header lines from the global format helper come first.
        strings.addAll(headerData);

        //打印表头信息
        strings.addAll(buildCashierInfoLines());

        // 盘点结果
        strings.addAll(buildSummaryLines());

        if (StringUtils.isNotEmpty(remarks)) {
            strings.add(printUtil.separatorLine());
            strings.addAll(printUtil.wrapText(getResourceString(ResourceIds.table_receipt_remarks) + remarks));
            strings.add(printUtil.separatorLine());
        }

        //表单结束部分和盘点完成字样
        if (zeroCheck) {
            // The closing title mirrors the opening one; unmatched checkType values end without
            // one.
            List<String> endLines = printUtil.titleLines(getResourceString(ResourceIds.check_zero_finish));
            strings.addAll(endLines);
        } else if (checkType == 0) {
            List<String> endLines = printUtil.titleLines(getResourceString(ResourceIds.check_finish));
            strings.addAll(endLines);
        } else if (checkType == 1) {
            List<String> endLines = printUtil.titleLines(getResourceString(ResourceIds.check_patch_and_adjust_finish));
            strings.addAll(endLines);
        } else if (checkType == 2) {
            List<String> endLines = printUtil.titleLines(getResourceString(ResourceIds.check_finish_receipt_finish));
            strings.addAll(endLines);
        }

        return strings;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }
}
