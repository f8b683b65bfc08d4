package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Values gathered on a sale line, kept in the order they were added.
 */
public class PropertyMergeData<T> implements Serializable {
    private List<T> data = new ArrayList<>();

    public List<T> getData() {
        return data;
    }

    public void addInfo(T info) {
        data.add(info);
    }
}
