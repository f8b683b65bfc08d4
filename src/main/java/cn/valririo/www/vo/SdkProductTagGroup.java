package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductTagGroup implements Serializable {
}
