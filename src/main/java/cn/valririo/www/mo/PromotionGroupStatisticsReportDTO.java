package cn.valririo.www.mo;

/**
 * The report page's statistics that it hands to the till to print (JSON): the sales of each promotion group in the report page's date range, one item a row.
 */
public class PromotionGroupStatisticsReportDTO extends StatisticsReportDTO {
}
