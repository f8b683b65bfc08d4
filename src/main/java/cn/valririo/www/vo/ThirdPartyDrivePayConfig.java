package cn.valririo.www.vo;

import java.io.Serializable;

public class ThirdPartyDrivePayConfig implements Serializable {
    private int clienttype;

    public int getClienttype() {
        return clienttype;
    }

}
