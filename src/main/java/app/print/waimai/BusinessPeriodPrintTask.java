/*
 * Turns a business-period sales summary into a statistics print job: the title and the period's
 * start and end go to the superclass, and each period item becomes one row.
 */
package app.print.waimai;

import cn.valririo.www.mo.BusinessPeriodSaleStatisticsDTO;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/** The report page's sales by business period, printed from the page (ReportDetailActivity). */
public class BusinessPeriodPrintTask extends StatisticsPrintTask {

    public BusinessPeriodPrintTask(BusinessPeriodSaleStatisticsDTO dto) {
        super(R.string.report_print_business_period, dto.getBeginDateTime(), dto.getEndDateTime());
        // A null item list adds no rows instead of failing.
        if (dto.getItems() != null) {
            for (BusinessPeriodSaleStatisticsDTO.Item item : dto.getItems()) {
                addRow(item.getName(), item.getQuantity(), item.getAmount());
            }
        }
    }
}
