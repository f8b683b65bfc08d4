/*
 * Holds a picture text with the same box fields as AiLocation: int x and y with float right and
 * bottom, read through getters only.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiRegisterPicture implements Serializable {
    private int x;
    private int y;
    private float right;
    private float bottom;
    private String picture;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public String getPicture() {
        return picture;
    }

}
