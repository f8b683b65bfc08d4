package cn.valririo.www.vo.yidong;

import java.io.Serializable;

public class YidongToken implements Serializable {
}
