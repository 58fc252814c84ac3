// Stand-in for the SDK's account server (the maker's server can't be had here): a small HTTP server on the
// JDK alone that keeps accounts, tokens and orders in memory and answers the SDK's API classes.
// Start it with: java -cp target/classes accountserver.AccountServer PORT
// Settings (system properties): client_id and client_secret that it accepts, expires (seconds an access token lives).
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AccountServer {
    /** What each refusal code means; the SDK's strings api_res_err_1 to 14 say the same. */
    static final String[] REFUSALS = {
            "Invalid client", "Invalid signature", "Username or password is missing", "Wrong username or password",
            "This username is already taken", "Your session is no longer valid", "Unsupported grant type",
            "Please sign in first", "Your access token has expired", "Google account id is missing",
            "Facebook user id is missing", "Order information is missing", "Order not found",
            "This purchase has already been used"};

    public String clientId = System.getProperty("client_id", "YOUR_CLIENT_ID");
    public String clientSecret = System.getProperty("client_secret", "YOUR_CLIENT_SECRET");
    public int expires = Integer.getInteger("expires", 3600);
    public final List<Order> orders = new ArrayList<>();

    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> accessTokens = new HashMap<>();
    private final Map<String, Long> accessTokenExpiry = new HashMap<>();
    private final Map<String, Account> refreshTokens = new HashMap<>();
    private final Set<String> usedPurchaseTokens = new HashSet<>();

    private static class Account {
        final String userId;
        final String password;

        Account(String userId, String password) {
            this.userId = userId;
            this.password = password;
        }
    }

    public static class Order {
        public final String userId, sku, price, planId;
        public String orderId, purchaseToken;
        public boolean closed;

        Order(String userId, String sku, String price, String planId) {
            this.userId = userId;
            this.sku = sku;
            this.price = price;
            this.planId = planId;
        }
    }

    private static class Refused extends Exception {
        final int code;

        Refused(int code) {
            super(REFUSALS[-code - 1]);
            this.code = code;
        }
    }

    public AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        AccountServer accountServer = new AccountServer(Integer.parseInt(args[0]));
        System.out.println("Account server stand-in on http://127.0.0.1:" + accountServer.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A test's own call: an account that signs in with this password; answers its user id. */
    public synchronized String addAccount(String username, String password) {
        Account account = new Account(String.valueOf(accounts.size() + 1), password);
        accounts.put(username, account);
        return account.userId;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String raw = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        String answer;
        int status = 200;
        try {
            Map<String, String> params = checkedParams(raw == null ? "" : raw);
            answer = reply(exchange.getRequestURI().getPath(), params, exchange.getRequestHeaders().getFirst("Authorization"));
        } catch (Refused refused) {
            status = 400;
            answer = "{\"status\":400,\"code\":" + refused.code + ",\"message\":\"" + refused.getMessage() + "\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The form's parameters, once its client id and its signature (MD5 of what precedes it, plus the secret) check. */
    private Map<String, String> checkedParams(String raw) throws Refused {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (!clientId.equals(params.get("client_id"))) {
            throw new Refused(-1);
        }
        int signed = raw.lastIndexOf("&signature=");
        if (signed < 0 || !md5(raw.substring(0, signed) + clientSecret).equals(params.get("signature"))) {
            throw new Refused(-2);
        }
        return params;
    }

    private String reply(String path, Map<String, String> p, String authorization) throws Refused {
        switch (path) {
            case "/api/auths/token":
                if ("password".equals(p.get("grant_type"))) {
                    Account account = accounts.get(required(p, -3, "username", "password"));
                    if (account == null || !account.password.equals(p.get("password"))) {
                        throw new Refused(-4);
                    }
                    return tokens(account);
                } else if ("refresh_token".equals(p.get("grant_type"))) {
                    Account account = refreshTokens.remove(p.get("refresh_token"));
                    if (account == null) {
                        throw new Refused(-6);
                    }
                    return tokens(account);
                }
                throw new Refused(-7);
            case "/api/users/register":
                String username = required(p, -3, "username", "password");
                if (!accounts.containsKey(username)) {
                    addAccount(username, p.get("password"));
                } else if (!accounts.get(username).password.equals(p.get("password"))) {
                    throw new Refused(-5);
                }
                return tokens(accounts.get(username));
            case "/api/auths/google":
                return tokens(linked("google:" + required(p, -10, "google_id")));
            case "/api/auths/facebook":
                return tokens(linked("facebook:" + required(p, -11, "facebook_id")));
            case "/api/payments/init":
                Account buyer = signedIn(authorization);
                required(p, -12, "sku", "price", "plan_id");
                orders.add(new Order(buyer.userId, p.get("sku"), p.get("price"), p.get("plan_id")));
                return message("Order " + orders.size() + " opened");
            case "/api/payments/complete":
                Account payer = signedIn(authorization);
                String purchaseToken = required(p, -12, "purchase_token", "sku", "plan_id");
                if (usedPurchaseTokens.contains(purchaseToken)) {
                    throw new Refused(-14);
                }
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order order = orders.get(i);
                    if (!order.closed && order.userId.equals(payer.userId)
                            && order.sku.equals(p.get("sku")) && order.planId.equals(p.get("plan_id"))) {
                        order.closed = true;
                        order.orderId = p.get("order_id");
                        order.purchaseToken = purchaseToken;
                        usedPurchaseTokens.add(purchaseToken);
                        return message("Order " + (i + 1) + " completed");
                    }
                }
                throw new Refused(-13);
            default:
                return "{\"status\":404,\"code\":0,\"message\":\"Not found\"}";
        }
    }

    /** The first named parameter, once all of them are given; else the refusal with this code. */
    private static String required(Map<String, String> p, int code, String... names) throws Refused {
        for (String name : names) {
            if (p.get(name) == null || p.get(name).isEmpty()) {
                throw new Refused(code);
            }
        }
        return p.get(names[0]);
    }

    private Account linked(String key) {
        if (!accounts.containsKey(key)) {
            addAccount(key, UUID.randomUUID().toString());
        }
        return accounts.get(key);
    }

    private Account signedIn(String authorization) throws Refused {
        String accessToken = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
        Account account = accessTokens.get(accessToken);
        if (account == null) {
            throw new Refused(-8);
        }
        if (System.currentTimeMillis() >= accessTokenExpiry.get(accessToken)) {
            throw new Refused(-9);
        }
        return account;
    }

    private String tokens(Account account) {
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, account);
        refreshTokens.put(refreshToken, account);
        accessTokenExpiry.put(accessToken, System.currentTimeMillis() + expires * 1000L);
        return "{\"status\":200,\"code\":1,\"message\":\"OK\",\"data\":{\"user_id\":\"" + account.userId
                + "\",\"access_token\":\"" + accessToken + "\",\"refresh_token\":\"" + refreshToken
                + "\",\"expires\":" + expires + "}}";
    }

    private static String message(String text) {
        return "{\"status\":200,\"code\":1,\"message\":\"" + text + "\"}";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
