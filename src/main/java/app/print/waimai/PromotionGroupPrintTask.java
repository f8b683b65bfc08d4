/*
 * Feeds a promotion group sales report into the shared statistics print job, one name, quantity
 * and amount row per group, under the report's date range.
 */
package app.print.waimai;

import cn.valririo.www.mo.PromotionGroupStatisticsReportDTO;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/** The report page's sales by promotion group, printed from the page (ReportDetailActivity). */
public class PromotionGroupPrintTask extends StatisticsPrintTask {

    public PromotionGroupPrintTask(PromotionGroupStatisticsReportDTO dto) {
        super(R.string.report_print_promotion_group, dto.getBeginDateTime(), dto.getEndDateTime());
        // A null item list prints only the headings and zero totals.
        if (dto.getItems() != null) {
            for (PromotionGroupStatisticsReportDTO.Item item : dto.getItems()) {
                addRow(item.getName(), item.getQuantity(), item.getAmount());
            }
        }
    }
}
