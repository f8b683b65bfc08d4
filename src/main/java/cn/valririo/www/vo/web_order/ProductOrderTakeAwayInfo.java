package cn.valririo.www.vo.web_order;

import java.io.Serializable;

public class ProductOrderTakeAwayInfo implements Serializable {
}
