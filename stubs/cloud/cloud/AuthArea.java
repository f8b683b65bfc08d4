package cloud;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the cloud's sign-in: store accounts with their sorters (cashiers), the account
 * sign-in that hands out tokens, and the sorter's job-number sign-in. Other areas ask
 * {@link #accountOf} for the account a request's token belongs to.
 * <p>
 * It starts with one store account, "demo" (password "demo123"), whose sorters are job numbers
 * 1001 (password "1001"), 1002 (password "1002", disabled) and the store's manager 1003 (password
 * "1003"), who takes payments at the till, may discount them ({@link #AUTH_DISCOUNT}) and holds the sorting authorities: flow-out ({@link #AUTH_FLOW_OUT}) and deleting
 * committed sorting lines and remain records ({@link #AUTH_DELETE}).
 */
public class AuthArea implements CloudArea {

    /** The authority to flow sorted pick lists out (TelviDorUtil.requestBatchRation). */
    public static final long AUTH_FLOW_OUT = 1657263112514416332L;
    /** The authority to delete committed sorting lines and remain records. */
    public static final long AUTH_DELETE = 1657202402261722779L;
    /** The authority to discount a sale on the pay screen (PayFragment.authorizeAndPay). */
    public static final long AUTH_DISCOUNT = 1356752337446494220L;

    /** A store account. */
    public static class Account {
        public String account;
        public String password;
        public long userId;
        public String company;
        public final List<Cashier> cashiers = new ArrayList<>();
    }

    /** A sorter (cashier) of a store account. */
    public static class Cashier {
        public long uid;
        public String jobNumber;
        public String name;
        public String password;
        public int enable = 1;
        /** 1: he may take payments at the till (RamStatic.hasCheckoutAuth). */
        public int authFrontend;
        /** The authorities the sorter holds, as the sign-in hands them to the app. */
        public final List<Map<String, Long>> sdkCashierAuths = new ArrayList<>();
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    /** token → the device (clientDeviceUid) that signed in with it */
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    /** tokens handed out under a password the back office has since changed */
    private final Map<String, Account> ended = new ConcurrentHashMap<>();

    public AuthArea() {
        Account demo = addAccount("demo", "demo123", 10001L, "Demo Fresh Distribution");
        addCashier(demo, 20001L, "1001", "Alice Wang", "1001", 1);
        addCashier(demo, 20002L, "1002", "Bob Li", "1002", 0);
        addCashier(demo, 20003L, "1003", "Carol Zhang", "1003", 1, AUTH_FLOW_OUT, AUTH_DELETE, AUTH_DISCOUNT).authFrontend = 1;
    }

    public synchronized Account addAccount(String account, String password, long userId, String company) {
        Account a = new Account();
        a.account = account;
        a.password = password;
        a.userId = userId;
        a.company = company;
        accounts.put(account, a);
        return a;
    }

    public synchronized Cashier addCashier(Account account, long uid, String jobNumber, String name, String password, int enable, long... auths) {
        Cashier c = new Cashier();
        c.uid = uid;
        c.jobNumber = jobNumber;
        c.name = name;
        c.password = password;
        c.enable = enable;
        for (long authUid : auths) {
            Map<String, Long> auth = new LinkedHashMap<>();
            auth.put("uid", uid * 10 + c.sdkCashierAuths.size());
            auth.put("authUid", authUid);
            c.sdkCashierAuths.add(auth);
        }
        account.cashiers.add(c);
        return c;
    }

    /** The store account of that name, or null. */
    public synchronized Account account(String name) {
        return accounts.get(name);
    }

    /**
     * The back office changes the store's password: the tokens handed out under the old one are
     * refused from now on, until the store signs in again with the new one.
     */
    public synchronized void changePassword(String name, String password) {
        Account account = accounts.get(name);
        account.password = password;
        for (Map.Entry<String, Account> session : sessions.entrySet()) {
            if (session.getValue() == account) {
                ended.put(session.getKey(), account);
                sessions.remove(session.getKey());
            }
        }
    }

    /** The device that signed in with the request's access token, "" when it named none. */
    public String deviceOf(CloudServer.Call call) {
        String token = call.header("accessToken");
        return token == null ? "" : devices.getOrDefault(token, "");
    }

    /** The account a token was handed out to, or null. */
    public Account accountOfToken(String token) {
        return sessions.get(token);
    }

    /** The account signed in with the request's access token; refuses a missing or unknown token. */
    public Account accountOf(CloudServer.Call call) throws CloudServer.Refusal {
        String token = call.header("accessToken");
        Account account = token == null ? null : sessions.get(token);
        if (account == null && token != null && ended.containsKey(token)) {
            throw new CloudServer.Refusal("The store's password has changed: sign in again", 401);
        }
        if (account == null) {
            throw new CloudServer.Refusal("Not signed in", 401);
        }
        return account;
    }

    @Override
    public void register(CloudServer server) {
        server.on("auth/user/signin/", this::signIn);
        server.on("auth/cashier/signin/", this::cashierSignIn);
    }

    /**
     * {account, password} → the user as result and a fresh token beside it. Instead of the
     * password the request may carry its JSON signed with it (HMAC-SHA256, Base64) in the "sign"
     * header.
     */
    private Object signIn(CloudServer.Call call) throws CloudServer.Refusal {
        Account account;
        synchronized (this) {
            account = accounts.get(call.text("account"));
        }
        String sign = call.header("sign");
        boolean signed = account != null && sign != null && call.text("password") == null
                && sign.equals(sign(CloudServer.GSON.toJson(call.body), account.password));
        if (account == null || !signed && !account.password.equals(call.text("password"))) {
            throw new CloudServer.Refusal("Wrong account or password", 1001);
        }
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("accessToken", UUID.randomUUID().toString());
        token.put("refreshToken", UUID.randomUUID().toString());
        token.put("accessTokenExpiresAt", String.valueOf(System.currentTimeMillis() + 86_400_000L));
        token.put("userId", account.userId);
        sessions.put((String) token.get("accessToken"), account);
        String device = call.text("clientDeviceUid");
        devices.put((String) token.get("accessToken"), device == null ? "" : device);
        call.reply("token", token);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", account.userId);
        user.put("account", account.account);
        user.put("company", account.company);
        return user;
    }

    /** The JSON signed with the password (HMAC-SHA256, Base64), as a signed request carries it. */
    static String sign(String json, String password) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {jobNumber, password} of the signed-in account's sorter → that sorter. */
    private Object cashierSignIn(CloudServer.Call call) throws CloudServer.Refusal {
        Account account = accountOf(call);
        String jobNumber = call.text("jobNumber");
        synchronized (this) {
            for (Cashier cashier : account.cashiers) {
                if (cashier.jobNumber.equals(jobNumber)) {
                    if (!cashier.password.equals(call.text("password"))) {
                        break;
                    }
                    if (cashier.enable != 1) {
                        throw new CloudServer.Refusal("This job number is disabled", 1003);
                    }
                    return cashier;
                }
            }
        }
        throw new CloudServer.Refusal("Wrong job number or password", 1002);
    }
}
