package app.print.waimai;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Stand-in for a printer device (no real USB, serial, network or BLE printer is driven here).
 * It turns the lines of a print job into the ESC/POS bytes a receipt printer would get (or the
 * plain text of a label), keeps the bytes of the last job, appends them to
 * files/printer/&lt;name&gt;.bin in the app's files dir and reports success. A device that is not
 * connected (setConnected(false): unplugged, or out of paper) takes no job, reports the failure
 * and keeps the reason (getLastError).
 */
public class PrinterDevice {
    public static final int TYPE_RECEIPT = 0;
    public static final int TYPE_LABEL = 1;

    static final Charset CHARSET = Charset.forName("GBK");
    private static final byte[] INIT = {0x1B, 0x40};
    private static final byte[] CUT = {0x1D, 0x56, 0x42, 0x00};

    public final String newLine = "\n";
    /** ESC/POS commands a receipt line may carry: bold on and off (ESC E n). */
    public final String emphasisStart = "\u001B\u0045\u0001";
    public final String emphasisEnd = "\u001B\u0045\u0000";
    /** Double width and height on and off (GS ! n). */
    public final String largeStart = "\u001D\u0021\u0011";
    public final String largeEnd = "\u001D\u0021\u0000";
    /** Cuts the paper between the slips of one job (GS V B 0), as the cut after a receipt does. */
    public final String cutLine = "\u001D\u0056\u0042\u0000";
    /** Starts a block laid out by its own text: normal size, left aligned (GS ! 0, ESC a 0). */
    public final String blockStart = "\u001D\u0021\u0000\u001B\u0061\u0000";

    private final String name;
    private final int type;
    private final int maxLineLen;
    private final String address;
    private final File file;
    private byte[] lastBytes = new byte[0];
    private boolean connected = true;
    private String lastError;

    /**
     * @param maxLineLen columns of a line: 32 for 58 mm paper, 48 for 80 mm
     */
    public PrinterDevice(Context context, String name, int type, int maxLineLen) {
        this(context, name, type, maxLineLen, null);
    }

    /**
     * @param address the IP address of a network printer; null for one on USB or serial
     */
    public PrinterDevice(Context context, String name, int type, int maxLineLen, String address) {
        this.name = name;
        this.address = address;
        this.type = type;
        this.maxLineLen = maxLineLen;
        this.file = new File(new File(context.getFilesDir(), "printer"), name + ".bin");
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getType() {
        return type;
    }

    public int getMaxLineLen() {
        return maxLineLen;
    }

    public File getFile() {
        return file;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** Why the last job failed; null when it printed. */
    public String getLastError() {
        return lastError;
    }

    /** The bytes the last job sent. */
    public byte[] getLastBytes() {
        return lastBytes;
    }

    /** The text of the last job, decoded the way the printer reads it. */
    public String getLastText() {
        return new String(lastBytes, CHARSET);
    }

    /**
     * Sends the lines of one job. A receipt gets the init command first and a cut at the end;
     * a label body is sent as it is, and the "finish" line that ends a label job is not printed.
     */
    public synchronized boolean print(List<String> lines) {
        lastError = null;
        if (!connected) {
            lastError = "打印机未连接：" + name;
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (type == TYPE_RECEIPT) {
                out.write(INIT);
            }
            for (String line : lines) {
                if (type == TYPE_LABEL && "finish".equals(line)) {
                    continue;
                }
                out.write(line.getBytes(CHARSET));
            }
            if (type == TYPE_RECEIPT) {
                out.write(CUT);
            }
            lastBytes = out.toByteArray();
            file.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(file, true)) {
                fos.write(lastBytes);
            }
            return true;
        } catch (IOException e) {
            lastError = e.getMessage();
            return false;
        }
    }
}
