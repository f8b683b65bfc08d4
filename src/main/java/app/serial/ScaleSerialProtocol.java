/*
 * Talks to a serial scale over a ComIO port opened at construction. Tare and zero are sent as
 * ASCII commands ending in CRLF. parseResponse reads one frame of up to 22 bytes ending at a
 * newline. It copies its fields into the caller's array according to the first byte.
 */
package app.serial;

import cn.wintec.wtandroidjar.ComIO;

import java.io.IOException;

public class ScaleSerialProtocol {
    private ComIO port;
    public ScaleSerialProtocol(String devPath) {
        port = new ComIO(devPath);
        port.c(9600);
    }

    /**
     * Returns false only when the write throws IOException; the trace is printed and the exception
     * is not passed on.
     */
    private boolean sendAscii(String s) {
        try {
            port.d(s.getBytes("ASCII"));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public String bytesToString(byte[] readByte,int readLenth) {
        char[] text = new char[readLenth];
        for (int i = 0; i < readLenth; i++) {
            text[i] = (char) readByte[i];
        }
        return new String(text);
    }

    public byte[] readFrame() {
        final int frameLength = 22;
        byte[] frame = new byte[frameLength];
        int readBytes = 0;
        byte[] temp = new byte[2];
        while (true) {
            // Bytes are read one at a time, and the frame stops at 22 bytes or at a newline. Bytes
            // after the last one read stay 0.
            int n = port.a(temp, 0, 1, 100);
            if (n == 0) {
                // 读取超时：返回以'E'开头的帧
                frame[0] = 'E';
                for (int i = 1; i < frameLength; i++) {
                    frame[i] = 0;
                }
                break;
            }

            frame[readBytes++] = temp[0];
            if (readBytes >= frameLength || temp[0] == '\n') {
                break;
            }
        }

        return frame;
    }

    // Returns 0 for a 'W' frame, 1 for an 'R' frame, otherwise 2
    public int parseResponse(byte[] data) {
        byte[] frame = readFrame();

        if (frame[0] == 'W') {
            // The 'W' layout is a unit byte at offset 4, weight at 5 to 10 and tare at 12 to 17.
            // These are copied as unit, weight, the fixed byte 0x50, then tare.
            byte unit = frame[4];

            byte[] weight_tmp = new byte[7];
            byte[] tare_tmp = new byte[7];
            System.arraycopy(frame, 5, weight_tmp, 0, 6);
            System.arraycopy(frame, 12, tare_tmp, 0, 6);

            data[0] = unit;
            for (int i = 0; i < 6; i++) {
                data[i + 1] = weight_tmp[i];
            }
            data[7] = 0x50;
            for (int i = 0; i < 6; i++) {
                data[i + 8] = tare_tmp[i];
            }

            return 0;
        } else if (frame[0] == 'R') {
            System.arraycopy(frame, 0, data, 0, 12);
            return 1;
        } else if (frame[0] == 'E') {
            // timeout frame
            System.arraycopy(frame, 0, data, 0, 12);
        }

        return 2;
    }

    public boolean sendTare() {
        return sendAscii("TARE\r\n");
    }

    public boolean sendZero() {
        return sendAscii("ZERO\r\n");
    }

    public void close() {
        port.b();
    }
}
