package print;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.AppGlobals;
import app.discount.SellingData;
import app.print.waimai.PrintUtil;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * The pay screen's slips of a table sale before it is paid: the pre-bill (the sale's lines and
 * amounts), the tables it takes, and the prepay slip. Each goes to the receipt printers.
 */
public class TicketPrinter {

    private SellingData sale;
    private BigDecimal discountAmount;
    private List<SdkGuider> guiders;

    /** The sale the slips are of, its discount and its guiders. */
    public void init(SellingData sale, BigDecimal discountAmount, List<SdkGuider> guiders) {
        this.sale = sale;
        this.discountAmount = discountAmount;
        this.guiders = guiders;
    }

    /** The pre-bill: the sale's tables with the first one's status, its lines, discount and amount due. */
    public void printTableStatus(String tag, int tableStatus, SellingData sale) {
        Slip slip = new Slip(text(R.string.pre_ticket_title));
        slip.row(text(R.string.pre_ticket_tables), tableNames(sale.tableInfo));
        slip.row(text(R.string.pre_ticket_table_status), String.valueOf(tableStatus));
        slip.separator();
        for (Product line : sale.salingPlus) {
            slip.row(line.getSdkProduct().getName() + " x" + NumberUtil2.format(line.getQty()), amount(line.getAmount()));
        }
        slip.separator();
        slip.row(text(R.string.pre_ticket_discount), amount(discountAmount));
        slip.row(text(R.string.pre_ticket_amount), amount(sale.amount));
        addGuiders(slip, guiders);
        queue(tag, slip);
    }

    /** The tables the sale takes, each with its status. */
    public void printTables(String tag, List<SdkRestaurantTable> tables, List<Integer> statuses) {
        Slip slip = new Slip(text(R.string.pre_ticket_tables));
        for (int i = 0; i < tables.size(); i++) {
            slip.row(tables.get(i).getName(), String.valueOf(statuses.get(i)));
        }
        queue(tag, slip);
    }

    /** The sale's one table with its status. */
    public void printSingleTable(String tag, int tableStatus) {
        Slip slip = new Slip(text(R.string.pre_ticket_tables));
        slip.row(tableNames(sale.tableInfo), String.valueOf(tableStatus));
        queue(tag, slip);
    }

    /**
     * The prepay slip: the amount due, the gratuity or what is left to pay (each when given), the
     * tip, the discount, and the guiders.
     */
    public void printPrepay(String tag, SellingData sale, BigDecimal gratuityAmount, BigDecimal tipAmount,
                            BigDecimal remainAmount, BigDecimal discountAmount, List<SdkGuider> guiders, int tableStatus) {
        Slip slip = new Slip(text(R.string.pre_ticket_prepay));
        slip.row(tableNames(sale.tableInfo), String.valueOf(tableStatus));
        slip.row(text(R.string.pre_ticket_amount), amount(sale.amount));
        if (gratuityAmount != null) {
            slip.row(text(R.string.pre_ticket_gratuity), amount(gratuityAmount));
        }
        if (tipAmount != null) {
            slip.row(text(R.string.pre_ticket_tip), amount(tipAmount));
        }
        if (remainAmount != null) {
            slip.row(text(R.string.pre_ticket_remain), amount(remainAmount));
        }
        slip.row(text(R.string.pre_ticket_discount), amount(discountAmount));
        addGuiders(slip, guiders);
        queue(tag, slip);
    }

    private static void addGuiders(Slip slip, List<SdkGuider> guiders) {
        if (guiders == null || guiders.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (SdkGuider guider : guiders) {
            names.add(guider.getName());
        }
        slip.row(text(R.string.pre_ticket_guiders), String.join(", ", names));
    }

    private static String tableNames(List<SdkRestaurantTable> tables) {
        List<String> names = new ArrayList<>();
        if (tables != null) {
            for (SdkRestaurantTable table : tables) {
                names.add(table.getName());
            }
        }
        return String.join(", ", names);
    }

    private static String amount(BigDecimal value) {
        return NumberUtil2.formatAmount(value == null ? BigDecimal.ZERO : value);
    }

    private static String text(int resId) {
        return ManagerApp.getInstance().getString(resId);
    }

    private static void queue(String tag, Slip slip) {
        AppLogger.log("TicketPrinter", tag, " ", slip.title);
        AppGlobals.printer.addJob(slip);
    }

    /** A slip of a title and rows of two columns, laid out for the printer it goes to. */
    static class Slip extends BasePrintJob {
        final String title;
        /** Two columns a row; a null row is a separator line. */
        final List<String[]> rows = new ArrayList<>();

        Slip(String title) {
            this.title = title;
        }

        void row(String left, String right) {
            rows.add(new String[]{left, right});
        }

        void separator() {
            rows.add(null);
        }

        @Override
        public List<String> toPrintStrings(PrinterDevice printer) {
            PrintUtil util = new PrintUtil(printer);
            List<String> lines = new ArrayList<>(util.titleLines(title));
            lines.add(util.separatorLine());
            for (String[] row : rows) {
                if (row == null) {
                    lines.add(util.separatorLine());
                } else {
                    lines.addAll(util.twoColumnLines(row[0], row[1]));
                }
            }
            return lines;
        }
    }
}
