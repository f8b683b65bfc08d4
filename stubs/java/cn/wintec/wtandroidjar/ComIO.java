/*
 * Stand-in for the serial port of the Wintec device library (cn.wintec.wtandroidjar, a device SDK
 * that no registry serves). The port is a regular file that holds the bytes the device sends; a
 * path that is no regular file (no device attached) reads nothing, and writes to it fail.
 */
package cn.wintec.wtandroidjar;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ComIO {
    private RandomAccessFile port;

    public ComIO(String devPath) {
        File file = new File(devPath);
        if (file.isFile()) {
            try {
                port = new RandomAccessFile(file, "r");
            } catch (IOException e) {
                port = null;
            }
        }
    }

    /** Sets the baud rate; a file has none. */
    public void c(int baudRate) {
    }

    /** Writes to the device. */
    public void d(byte[] data) throws IOException {
        if (port == null) {
            throw new IOException("serial port not open");
        }
    }

    /** Reads up to len bytes; waits timeoutMs and returns 0 when the device sends nothing. */
    public int a(byte[] buffer, int offset, int len, int timeoutMs) {
        try {
            int n = port == null ? -1 : port.read(buffer, offset, len);
            if (n > 0) {
                return n;
            }
            Thread.sleep(timeoutMs);
        } catch (IOException | InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return 0;
    }

    /** Closes the port. */
    public void b() {
        try {
            if (port != null) {
                port.close();
            }
        } catch (IOException ignored) {
        }
        port = null;
    }
}
