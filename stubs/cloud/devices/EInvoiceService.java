/*
 * Serves invoice XML on a loopback HTTP port: A01 gives a POS the next block of 50 numbers from
 * one counter shared by all POSes (the second block runs AB00000051 to AB00000100), C0401 stores
 * an invoice only if its number is still free for the POS named by D1 and D3 and then removes that
 * number, and C0501 marks a stored invoice cancelled. Answers are worked out under the instance
 * lock, and every reply, including one for a body that fails to parse, goes out as HTTP 200 with
 * REPLY 1 or 0.
 */
package devices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the Taiwan e-invoice (MiRle) service: an HTTP server on 127.0.0.1 on a free port,
 * where the invoice service setting points. It takes the XML invoice messages and does the
 * service's part: A01 hands a POS (seller, POS id and serial) a block of 50 invoice numbers, C0401
 * uploads an invoice with one of the POS's numbers not used before, C0501 voids an uploaded one.
 * Each answer is {@code <INDEX><REPLY>1|0</REPLY><MESSAGE>..</MESSAGE>...</INDEX>}.
 */
public class EInvoiceService {
    /** Invoice numbers handed out and not yet used, per POS (seller/POS id). */
    private final Map<String, List<String>> free = new LinkedHashMap<>();
    /** Uploaded invoices by number, each its fields (B: the item names, "B6": the item amounts). */
    public final Map<String, Map<String, Object>> invoices = new LinkedHashMap<>();
    private HttpServer server;
    private int blocks;

    /** Starts the service; its address. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes())).getDocumentElement();
            synchronized (this) {
                reply = answer(root);
            }
        } catch (Exception e) {
            reply = index("0", "not an invoice message: " + e.getMessage(), "");
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(Element invoice) {
        String pos = text(invoice, "SELLERID") + "/" + text(invoice, "POSID");
        if ("A01".equals(text(invoice, "FUNCTIONCODE"))) {
            if (text(invoice, "SELLERID").isEmpty() || text(invoice, "POSID").isEmpty() || text(invoice, "POSSN").isEmpty()) {
                return index("0", "SELLERID, POSID and POSSN are required", "");
            }
            blocks++;
            List<String> numbers = free.computeIfAbsent(pos, k -> new ArrayList<>());
            String first = null;
            String last = null;
            for (int i = 1; i <= 50; i++) {
                last = String.format("AB%08d", (blocks - 1) * 50 + i);
                first = first == null ? last : first;
                numbers.add(last);
            }
            return index("1", "OK", "<INVOICE_NUMBERS>" + first + "~" + last + "</INVOICE_NUMBERS>");
        }
        if ("C0401".equals(text(invoice, "A1"))) {
            pos = text(invoice, "D1") + "/" + text(invoice, "D3");
            String number = text(invoice, "A2");
            List<String> numbers = free.get(pos);
            if (numbers == null || !numbers.remove(number)) {
                return index("0", "invoice number " + number + " was not given to this POS or is used", "");
            }
            Map<String, Object> stored = new LinkedHashMap<>();
            for (String field : new String[]{"A3", "A5", "A28", "C1", "C2", "C4", "C6", "C7"}) {
                stored.put(field, text(invoice, field));
            }
            List<String> names = new ArrayList<>();
            List<String> amounts = new ArrayList<>();
            NodeList items = invoice.getElementsByTagName("B");
            for (int i = 0; i < items.getLength(); i++) {
                names.add(text((Element) items.item(i), "B2"));
                amounts.add(text((Element) items.item(i), "B6"));
            }
            stored.put("B", names);
            stored.put("B6", amounts);
            invoices.put(number, stored);
            return index("1", "OK", "<INVOICE_NUMBER>" + number + "</INVOICE_NUMBER>");
        }
        if ("C0501".equals(text(invoice, "INVOICE_CODE"))) {
            Map<String, Object> stored = invoices.get(text(invoice, "INVOICE_NUMBER"));
            if (stored == null) {
                return index("0", "no invoice " + text(invoice, "INVOICE_NUMBER"), "");
            }
            stored.put("cancelled", text(invoice, "CANCEL_REASON"));
            return index("1", "OK", "");
        }
        return index("0", "unknown invoice message", "");
    }

    private static String text(Element parent, String name) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && name.equals(child.getNodeName())) {
                return child.getTextContent().trim();
            }
        }
        return "";
    }

    private static String index(String reply, String message, String more) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><INDEX><REPLY>" + reply + "</REPLY><MESSAGE>"
                + message.replace("&", "&amp;").replace("<", "&lt;") + "</MESSAGE>" + more + "</INDEX>";
    }
}
