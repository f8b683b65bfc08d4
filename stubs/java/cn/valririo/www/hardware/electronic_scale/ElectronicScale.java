/*
 * Stand-in for the electronic scale driver (a serial-port scale). It opens the scale's port
 * through the program's own frame parser (app.serial.ScaleSerialProtocol) when the port is there,
 * and posts each weight frame ('W') on the bus as a ScaleEvent. With no device on the port it is
 * never ready and offers neither zeroing nor tare.
 */
package cn.valririo.www.hardware.electronic_scale;

import java.io.File;
import java.math.BigDecimal;

import app.serial.ScaleSerialProtocol;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;

public class ElectronicScale {
    private final String portPath;
    private volatile ScaleSerialProtocol protocol;

    public ElectronicScale(String portPath) {
        this.portPath = portPath;
    }

    /** Opens the port and starts reporting weights. */
    public void open() {
        if (protocol == null && portPath != null && new File(portPath).isFile()) {
            protocol = new ScaleSerialProtocol(portPath);
            Thread reader = new Thread(this::readFrames, "scale-reader");
            reader.setDaemon(true);
            reader.start();
        }
    }

    public void close() {
        ScaleSerialProtocol opened = protocol;
        protocol = null;
        if (opened != null) {
            opened.close();
        }
    }

    /** Starts reporting weights. */
    public void start() {
        open();
    }

    public boolean isReady() {
        return protocol != null;
    }

    public void setZero() {
        if (protocol != null) {
            protocol.sendZero();
        }
    }

    public void tare() {
        if (protocol != null) {
            protocol.sendTare();
        }
    }

    /** Whether the scale takes the tare off by itself: this one tares only when asked (tare()). */
    public boolean isAutoPeeling() {
        return false;
    }

    /** Bit 0x01: tare, bit 0x02: zero. */
    public int getSupportedFunctions() {
        return protocol != null ? 0x03 : 0;
    }

    private void readFrames() {
        byte[] data = new byte[14];
        ScaleSerialProtocol opened;
        while ((opened = protocol) != null) {
            if (opened.parseResponse(data) == 0) {
                ScaleEvent event = new ScaleEvent();
                event.setWeight(new BigDecimal(new String(data, 1, 6).trim()));
                event.setTare(new BigDecimal(new String(data, 8, 6).trim()));
                BusProvider.getInstance().post(event);
            }
        }
    }
}
