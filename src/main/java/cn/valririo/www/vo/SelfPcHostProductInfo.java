package cn.valririo.www.vo;

import java.io.Serializable;

public class SelfPcHostProductInfo implements Serializable {
}
