// Stand-in for the PosLink SDK (served by no registry): the terminal's built-in printer. print
// sends the formatted text to the terminal over the same link ({"kind":"print"}) on a worker
// thread and answers the listener on the main thread.
package com.pax.poslink.peripheries;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pax.poslink.CommSetting;
import com.pax.poslink.PosLink;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per process holds gray and width, which print reads into each job at call time; the
 * typeface is kept but never sent. print builds the request on the caller's thread, runs the
 * exchange through a new PosLink on its own thread, and posts the outcome to the main looper.
 * ResultCode "000000" calls onSuccess; anything else, including a link failure reported as code
 * "-1", calls onError.
 */
public class POSLinkPrinter {
    private static POSLinkPrinter instance;

    private final Context context;
    private int gray = 1;
    private int printWidth = 576;
    private Typeface typeFace = Typeface.DEFAULT;

    public interface PrintListener {
        void onSuccess();

        void onError(ProcessResult processResult);
    }

    /** Print widths (dots) recommended per terminal model; a model not listed takes the caller's. */
    public static class RecommendWidth {
        public static final Map<String, Integer> MODEL_MAP_RECOMMEND_WIDTH = new HashMap<>();
    }

    /** Builds the text of a print job: each call adds a mark or a piece of content. */
    public static class PrintDataFormatter {
        private final StringBuilder text = new StringBuilder();

        private PrintDataFormatter mark(String mark) {
            text.append('\\').append(mark);
            return this;
        }

        public PrintDataFormatter addHeader() { return mark("H"); }
        public PrintDataFormatter addTrailer() { return mark("T"); }
        public PrintDataFormatter addDisclaimer() { return mark("D"); }
        public PrintDataFormatter addLeftAlign() { return mark("L"); }
        public PrintDataFormatter addCenterAlign() { return mark("C"); }
        public PrintDataFormatter addRightAlign() { return mark("R"); }
        public PrintDataFormatter addBigFont() { return mark("B"); }
        public PrintDataFormatter addSmallFont() { return mark("S"); }
        public PrintDataFormatter addLineSeparator() { text.append('\n'); return this; }

        public PrintDataFormatter addContent(String content) {
            text.append(content == null ? "" : content.replace("\\", "\\\\"));
            return this;
        }

        public String build() {
            return text.toString();
        }
    }

    private POSLinkPrinter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized POSLinkPrinter getInstance(Context context) {
        if (instance == null) {
            instance = new POSLinkPrinter(context);
        }
        return instance;
    }

    public void setGray(int gray) { this.gray = gray; }
    public void setPrintWidth(int printWidth) { this.printWidth = printWidth; }
    public void setTypeFace(Typeface typeFace) { this.typeFace = typeFace; }

    public void print(String data, int cutMode, CommSetting setting, PrintListener listener) {
        JsonObject message = new JsonObject();
        message.addProperty("kind", "print");
        JsonObject request = new JsonObject();
        request.addProperty("data", data);
        request.addProperty("cutMode", cutMode);
        request.addProperty("gray", gray);
        request.addProperty("width", printWidth);
        message.add("request", request);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ProcessResult result;
            try {
                JsonObject answer = new Gson().fromJson(new PosLink(context).exchange(setting, message.toString(), null), JsonObject.class);
                result = new ProcessResult(answer.get("ResultCode").getAsString(), answer.get("ResultTxt").getAsString());
            } catch (Exception e) {
                result = new ProcessResult("-1", String.valueOf(e.getMessage()));
            }
            ProcessResult done = result;
            main.post(() -> {
                if ("000000".equals(done.getCode())) {
                    listener.onSuccess();
                } else {
                    listener.onError(done);
                }
            });
        }).start();
    }
}
