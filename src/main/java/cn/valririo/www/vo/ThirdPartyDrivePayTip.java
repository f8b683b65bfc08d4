package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A note the store's back office sets for a terminal pay method (/device/pollTips): the store's
 * pay code and the terminal's client type it is for (as in ThirdPartyDrivePayConfig), and its
 * text.
 */
public class ThirdPartyDrivePayTip implements Serializable {
    private int customerPayCode;
    private String clienttype;
    private String tip;
}
