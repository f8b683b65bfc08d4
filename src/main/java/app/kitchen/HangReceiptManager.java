package app.kitchen;

import app.config.RamStatic;
import app.discount.SellingData;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.BasketItem;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kitchen.KitchenPrinter;

/**
 * The hung sales (hang receipts) of this till: a sale is hung under a mark number, at the selected
 * tables, and later taken back into the cart or merged with the others of its mark. The receipts
 * live in RamStatic: the list, by uid, by same id (one meal at tables) and, per table, their same
 * ids and uids. A sale hung at a table joins the meal (same id) already seated there.
 */
public class HangReceiptManager {

    /** A priced group of lines: the lines, each at its priced amount, and their total. */
    public static class Allocation {
        private final List<Product> products;
        private final BigDecimal totalAmount;

        Allocation(List<Product> products, BigDecimal totalAmount) {
            this.products = products;
            this.totalAmount = totalAmount;
        }

        public List<Product> getProducts() {
            return products;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }
    }

    /**
     * The lines priced by a discount calculation over them: the calculation's basket items follow
     * the lines in order, and each line takes its item's money; the total is the basket's.
     */
    public static Allocation allocate(DiscountResult result, List<Product> products) {
        List<BasketItem> items = result.getDiscountBasketItems();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            if (items != null && i < items.size()) {
                product.setAmount(items.get(i).getTotalMoney(null, null, null));
            }
            total = total.add(product.getAmount());
        }
        if (result.getRounding() != null) {
            total = total.add(result.getRounding());
        }
        return new Allocation(products, total);
    }

    /** The receipts without repeats (by uid), in the order they were hung. */
    public static List<HangReceipt> normalize(List<HangReceipt> receipts) {
        Map<Long, HangReceipt> byUid = new LinkedHashMap<>();
        for (HangReceipt receipt : receipts) {
            byUid.put(receipt.getUid(), receipt);
        }
        List<HangReceipt> list = new ArrayList<>(byUid.values());
        list.sort(Comparator.comparing(HangReceipt::getDatetime, Comparator.nullsFirst(Comparator.naturalOrder())));
        return list;
    }

    /**
     * Hangs the cart's lines under the mark number at the selected tables, with the sale's remark,
     * customer, guider and discount; the current sale is bound to the new receipt. With table-side
     * pay, the meal's receipts are priced together and saved in the cloud (VallaDorSync).
     */
    public static HangReceipt save(String markNo, SellingData sellingData, int status) {
        HangReceipt receipt = new HangReceipt();
        receipt.setUid(NumberUtil2.generateUid());
        receipt.setMarkNO(markNo);
        receipt.setStatus(status);
        receipt.setDatetime(DateUtil.now());
        receipt.setCashierUid(RamStatic.getCashierUid());
        receipt.setRemark(sellingData.remark);
        receipt.setSdkCustomer(sellingData.sdkCustomer);
        receipt.setSdkGuider(sellingData.guider);
        receipt.setDiscount(sellingData.discount);
        receipt.setCnt(1);
        receipt.setSdkRestaurantTables(new ArrayList<>(RamStatic.selectedTables));
        receipt.setProducts(new ArrayList<>());
        addLines(receipt, sellingData);
        receipt.setSameId(sameIdAt(receipt.getSdkRestaurantTables()));
        register(receipt);
        VallaDorSync.mergeHangReceipt(receipt);
        if (RamStatic.currentSale != null) {
            RamStatic.currentSale.hangReceipt = receipt;
        }
        return receipt;
    }

    /** Adds the cart's lines to a hung receipt. */
    public static void addToHang(HangReceipt receipt, SellingData sellingData) {
        addLines(receipt, sellingData);
    }

    /** Adds the cart's lines to a hung receipt; when asked, the added lines go to the kitchen. */
    public static void addToHangAndPrint(HangReceipt receipt, SellingData sellingData, boolean print) {
        List<Product> lines = new ArrayList<>(sellingData.salingPlus);
        addToHang(receipt, sellingData);
        if (print) {
            printToKitchen(receipt, lines);
        }
    }

    /**
     * Hangs the cart: onto the sale's hung receipt when it has one, else as a new receipt under the
     * sale's mark number; when asked, the lines go to the kitchen.
     */
    public static HangReceipt saveHang(HangReceipt receipt, SellingData sellingData, boolean print) {
        List<Product> lines = new ArrayList<>(sellingData.salingPlus);
        HangReceipt target = receipt;
        if (target == null) {
            target = save(sellingData.markNo, sellingData, 0);
        } else {
            if (!RamStatic.hangReceiptMap.containsKey(target.getUid())) {
                target.setProducts(new ArrayList<>());
                target.setAmount(BigDecimal.ZERO);
                register(target);
            }
            addToHang(target, sellingData);
        }
        if (print) {
            printToKitchen(target, lines);
        }
        return target;
    }

    /**
     * Saves the lines of a changed copy of a hung receipt (same uid) into that hung receipt, under
     * the copy's status: each line takes the place of the hung line with its hang item uid, or, with
     * addLines, is added to it; the receipt's amount is its lines' again. When asked, the lines go to the kitchen; with table-side pay the
     * receipt goes to the cloud again (VallaDorSync).
     */
    public static HangReceipt saveReceipt(HangReceipt changed, boolean print, boolean addLines) {
        HangReceipt receipt = RamStatic.hangReceiptMap.get(changed.getUid());
        if (receipt == null) {
            return null;
        }
        List<Product> lines = receipt.getProducts();
        for (Product line : changed.getProducts()) {
            int at = -1;
            for (int i = 0; i < lines.size() && !addLines; i++) {
                if (line.getHangItemUid() != null && line.getHangItemUid().equals(lines.get(i).getHangItemUid())) {
                    at = i;
                }
            }
            if (at < 0) {
                lines.add(line);
            } else {
                lines.set(at, line);
            }
        }
        BigDecimal amount = BigDecimal.ZERO;
        for (Product line : lines) {
            amount = amount.add(line.getAmount() == null ? BigDecimal.ZERO : line.getAmount());
        }
        receipt.setAmount(amount);
        receipt.setStatus(changed.getStatus());
        if (print) {
            printToKitchen(receipt, changed.getProducts());
        }
        VallaDorSync.mergeHangReceipt(receipt);
        return receipt;
    }

    /** The kitchen labels of the lines, under the receipt's mark number and tables. */
    private static void printToKitchen(HangReceipt receipt, List<Product> lines) {
        Ticket ticket = new Ticket();
        ticket.setMarkNO(receipt.getMarkNO());
        ticket.setSdkRestaurantTables(receipt.getSdkRestaurantTables());
        KitchenPrinter.printProducts(ticket, lines, 1);
    }

    private static void addLines(HangReceipt receipt, SellingData sellingData) {
        BigDecimal amount = receipt.getAmount() == null ? BigDecimal.ZERO : receipt.getAmount();
        for (Product line : sellingData.salingPlus) {
            Product product = line.deepCopy();
            product.setHangReceiptUid(receipt.getUid());
            product.setHangItemUid(NumberUtil2.generateUid());
            receipt.getProducts().add(product);
            amount = amount.add(product.getAmount() == null ? BigDecimal.ZERO : product.getAmount());
        }
        receipt.setAmount(amount);
    }

    /** The meal seated at the first of the tables, or a new one; 0 for a sale hung at no table. */
    private static long sameIdAt(List<SdkRestaurantTable> tables) {
        if (tables.isEmpty()) {
            return 0L;
        }
        List<Long> sameIds = RamStatic.sameIdsByTableUid.get(tables.get(0).getUid());
        return sameIds != null && !sameIds.isEmpty() ? sameIds.get(0) : NumberUtil2.generateUid();
    }

    private static void register(HangReceipt receipt) {
        RamStatic.hangReceipts.add(receipt);
        RamStatic.hangReceiptMap.put(receipt.getUid(), receipt);
        if (receipt.getSameId() != 0L) {
            RamStatic.hangReceiptsBySameId.computeIfAbsent(receipt.getSameId(), k -> new ArrayList<>()).add(receipt);
        }
        for (SdkRestaurantTable table : receipt.getSdkRestaurantTables()) {
            List<Long> sameIds = RamStatic.sameIdsByTableUid.computeIfAbsent(table.getUid(), k -> new ArrayList<>());
            if (!sameIds.contains(receipt.getSameId())) {
                sameIds.add(receipt.getSameId());
            }
            RamStatic.tableHangReceiptUids.computeIfAbsent(table.getUid(), k -> new ArrayList<>()).add(receipt.getUid());
        }
    }

    /** Takes a receipt out of the hung ones; a table left without receipts is free again. */
    public static void releaseHangReceipt(HangReceipt receipt) {
        RamStatic.hangReceipts.remove(receipt);
        RamStatic.hangReceiptMap.remove(receipt.getUid());
        List<HangReceipt> meal = RamStatic.hangReceiptsBySameId.get(receipt.getSameId());
        if (meal != null) {
            meal.remove(receipt);
            if (meal.isEmpty()) {
                RamStatic.hangReceiptsBySameId.remove(receipt.getSameId());
            }
        }
        for (SdkRestaurantTable table : receipt.getSdkRestaurantTables()) {
            List<Long> uids = RamStatic.tableHangReceiptUids.get(table.getUid());
            if (uids != null) {
                uids.remove(receipt.getUid());
                if (uids.isEmpty()) {
                    RamStatic.tableHangReceiptUids.remove(table.getUid());
                }
            }
            List<Long> sameIds = RamStatic.sameIdsByTableUid.get(table.getUid());
            if (sameIds != null && meal != null && meal.isEmpty()) {
                sameIds.remove(receipt.getSameId());
                if (sameIds.isEmpty()) {
                    RamStatic.sameIdsByTableUid.remove(table.getUid());
                }
            }
        }
    }

    /** Takes a hung receipt back into the cart: its lines, customer, guider, remark and mark. */
    public static void loadHangReceipt(HangReceipt receipt) {
        List<HangReceipt> receipts = new ArrayList<>();
        receipts.add(receipt);
        merge(receipts);
    }

    /** Takes the receipts (one mark) back into the cart as one sale, bound to the first of them. */
    public static void merge(List<HangReceipt> receipts) {
        SellingData sellingData = RamStatic.currentSale.sellingData;
        HangReceipt first = receipts.get(0);
        for (HangReceipt receipt : new ArrayList<>(receipts)) {
            sellingData.salingPlus.addAll(receipt.getProducts());
            if (receipt.getSdkCustomer() != null) {
                sellingData.sdkCustomer = receipt.getSdkCustomer();
            }
            if (receipt.getSdkGuider() != null) {
                sellingData.guider = receipt.getSdkGuider();
            }
            releaseHangReceipt(receipt);
        }
        sellingData.remark = first.getRemark();
        sellingData.markNo = first.getMarkNO();
        RamStatic.currentSale.hangReceipt = first;
    }

    /** The current sale is no longer bound to a hung receipt (it was paid or given up). */
    public static void clear() {
        if (RamStatic.currentSale != null) {
            RamStatic.currentSale.hangReceipt = null;
        }
    }

    /** Hangs the current sale in one step under its own mark number and empties the cart for the next sale. */
    public static HangReceipt hangCurrent() {
        HangReceipt receipt = save(RamStatic.currentSale.sellingData.markNo, RamStatic.currentSale.sellingData, 0);
        RamStatic.currentSale.clearSelling(false, "HangReceiptManager.hangCurrent");
        return receipt;
    }

    /** The count ([0]) and total amount ([1]) of the receipts still hung, unpaid. */
    public static BigDecimal[] getUnpaidTotals() {
        BigDecimal amount = BigDecimal.ZERO;
        for (HangReceipt receipt : RamStatic.hangReceipts) {
            amount = amount.add(receipt.getAmount() == null ? BigDecimal.ZERO : receipt.getAmount());
        }
        return new BigDecimal[]{BigDecimal.valueOf(RamStatic.hangReceipts.size()), amount};
    }
}
