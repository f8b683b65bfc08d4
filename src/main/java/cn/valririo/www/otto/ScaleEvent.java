package cn.valririo.www.otto;

import java.math.BigDecimal;

/**
 * A scale reading: net weight, tare and the scale's status.
 */
public class ScaleEvent {
    private BigDecimal weight;
    private BigDecimal tare;
    private int status;

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public void setTare(BigDecimal tare) {
        this.tare = tare;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
