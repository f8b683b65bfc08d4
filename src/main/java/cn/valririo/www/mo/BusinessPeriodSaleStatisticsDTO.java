package cn.valririo.www.mo;

/**
 * The report page's statistics that it hands to the till to print (JSON): the sales of each business period (hour range) of the report page's date range, one item a row.
 */
public class BusinessPeriodSaleStatisticsDTO extends StatisticsReportDTO {
}
