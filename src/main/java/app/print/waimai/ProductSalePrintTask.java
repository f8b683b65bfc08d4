/*
 * Feeds a product sales report into the shared statistics print job, one row per item, under the
 * report's date range.
 */
package app.print.waimai;

import cn.valririo.www.mo.ProductSaleStatisticsDTO;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/** The report page's sales by product, printed from the page (ReportDetailActivity). */
public class ProductSalePrintTask extends StatisticsPrintTask {

    public ProductSalePrintTask(ProductSaleStatisticsDTO dto) {
        super(R.string.report_print_product_sale, dto.getBeginDateTime(), dto.getEndDateTime());
        // With no items, the page still prints its headings and zero totals.
        if (dto.getItems() != null) {
            for (ProductSaleStatisticsDTO.Item item : dto.getItems()) {
                addRow(item.getName(), item.getQuantity(), item.getAmount());
            }
        }
    }
}
