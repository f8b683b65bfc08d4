/*
 * Stand-in for the electronic scale driver (a serial-port scale that is not attached here). A
 * scale reports its weights on the bus as ScaleEvent; this one has no device behind it, so it is
 * never ready and offers neither zeroing nor tare.
 */
package cn.valririo.www.hardware.electronic_scale;

public class ElectronicScale {

    public void open() {
    }

    public void close() {
    }

    /** Starts reporting weights. */
    public void start() {
    }

    public boolean isReady() {
        return false;
    }

    public void setZero() {
    }

    public void tare() {
    }

    /** Bit 0x01: tare, bit 0x02: zero. */
    public int getSupportedFunctions() {
        return 0;
    }
}
