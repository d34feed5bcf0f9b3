// Stand-in for the SDK's server: a plain in-memory HTTP server on 127.0.0.1 answering each path of the
// server contract from what it has stored (accounts, tokens, codes, cards, devices, role events, orders).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers {"code":0,"msg":"ok","data":{...}}; a refusal is HTTP 200 with code 1 and a Chinese msg
 * (a repeated install: HTTP 409, code 409). Orders become paid only through {@link #markPaid}.
 */
public class SdkServer {
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    private final JSONObject settings;
    private HttpServer server;
    private String base;

    private final Map<String, Account> accounts = new LinkedHashMap<>(); // by uname
    private final Map<String, String> codes = new HashMap<>(); // phone -> last code sent
    private String lastCode; // the last code sent to any phone
    private final Set<String> devices = new HashSet<>();
    private final List<JSONObject> roleEvents = new ArrayList<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextUid = 10001;
    private int orderSeq;
    private byte[] qrPng;

    static class Account {
        String uid, uname, pwd, token, phone, cardName, cardNumber;
        int age;
    }

    /** A refused call: answered with the HTTP status and {"code":code,"msg":msg}. */
    static class Refusal extends Exception {
        final int status, code;

        Refusal(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    public SdkServer(JSONObject initSettings) {
        this.settings = initSettings;
    }

    public static SdkServer fromFile(File json) {
        try {
            return new SdkServer(new JSONObject(new String(Files.readAllBytes(json.toPath()), UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalArgumentException(json + ": " + e.getMessage(), e);
        }
    }

    /** Binds 127.0.0.1 on a free port, starts and returns the base URL (http://127.0.0.1:PORT). */
    public String start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
        System.out.println("[server] listening on " + base);
        return base;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String baseUrl() {
        return base;
    }

    public synchronized List<JSONObject> roleEvents() {
        return new ArrayList<>(roleEvents);
    }

    /** The last code sent to the phone, or null. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    /** The last code sent to any phone, or null. */
    public synchronized String lastSmsCode() {
        return lastCode;
    }

    /** The only way an order becomes paid. */
    public synchronized void markPaid(String orderId) {
        JSONObject order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("unknown order " + orderId);
        }
        put(order, "paid", 1);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        System.out.println("[server] " + ex.getRequestMethod() + " " + path);
        Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
        p.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Object answer = answer(path, p);
            if (answer instanceof byte[]) {
                type = "image/png";
                body = (byte[]) answer;
            } else if (answer instanceof String) {
                type = "text/html; charset=utf-8";
                body = ((String) answer).getBytes(UTF_8);
            } else {
                body = json("code", 0, "msg", "ok", "data", answer).toString().getBytes(UTF_8);
            }
        } catch (Refusal r) {
            status = r.status;
            body = json("code", r.code, "msg", r.getMessage()).toString().getBytes(UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = json("code", 500, "msg", String.valueOf(e)).toString().getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private synchronized Object answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/sdk/init":
                return init(p.get("token"));
            case "/sdk/install":
                if (!devices.add(p.getOrDefault("device_id", ""))) {
                    throw new Refusal(409, 409, "设备已激活");
                }
                return new JSONObject();
            case "/sdk/role":
                roleEvents.add(new JSONObject(p));
                return new JSONObject();
            case "/sdk/register": {
                String uname = p.getOrDefault("uname", ""), pwd = p.getOrDefault("pwd", "");
                if (uname.length() < 6) throw refuse("账号长度不能少于6位");
                if (pwd.length() < 6) throw refuse("密码长度不能少于6位");
                if (accounts.containsKey(uname)) throw refuse("账号已存在");
                return loginObject(newAccount(uname, pwd), false);
            }
            case "/sdk/ulogin/f": {
                Account a = accounts.get(p.get("uname"));
                if (a == null || !a.pwd.equals(p.get("pwd"))) throw refuse("账号或密码错误");
                return loginObject(a, false);
            }
            case "/sdk/sendCode": {
                String phone = checkPhone(p.get("phone"));
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                lastCode = code;
                System.out.println("SMS code for " + phone + ": " + code);
                return new JSONObject();
            }
            case "/sdk/phoneLogin": {
                String phone = checkPhone(p.get("phone"));
                checkCode(phone, p.get("code"));
                Account a = byPhone(phone);
                if (a == null) {
                    if (accounts.containsKey(phone)) throw refuse("该手机号已被注册为账号");
                    a = newAccount(phone, String.format("%08d", random.nextInt(100000000)));
                    a.phone = phone;
                }
                return loginObject(a, true);
            }
            case "/sdk/againPhoneLogin": {
                Account a = byPhone(p.get("phone"));
                if (a == null || !a.pwd.equals(p.get("pwd"))) throw refuse("手机号或密码错误");
                return loginObject(a, true);
            }
            case "/auth/ktgame": {
                JSONObject ext;
                try {
                    ext = new JSONObject(p.getOrDefault("ext", "{}"));
                } catch (JSONException e) {
                    ext = new JSONObject();
                }
                Account a = byUid(ext.optString("partner_uid"));
                if (a != null && a.token != null && a.token.equals(ext.optString("token"))) {
                    return json("status", "suc", "uid", a.uid, "access_token", a.token);
                }
                return json("status", "fail");
            }
            case "/sdk/modifyPwd": {
                Account a = loggedIn(p);
                if (!a.pwd.equals(p.get("old_pwd"))) throw refuse("原密码错误");
                String pwd = p.getOrDefault("new_pwd", "");
                if (pwd.length() < 6) throw refuse("新密码长度不能少于6位");
                a.pwd = pwd;
                return new JSONObject();
            }
            case "/sdk/bindPhone": {
                Account a = account(p.get("uid"));
                String phone = checkPhone(p.get("phone"));
                checkCode(phone, p.get("code"));
                Account owner = byPhone(phone);
                if (owner != null && owner != a) throw refuse("该手机号已绑定其他账号");
                a.phone = phone;
                return json("phone", phone);
            }
            case "/sdk/bindCard": {
                Account a = account(p.get("uid"));
                String name = p.getOrDefault("name", ""), number = p.getOrDefault("number", "");
                if (name.isEmpty()) throw refuse("请输入真实姓名");
                int age = age(number);
                a.cardName = name;
                a.cardNumber = number;
                a.age = age;
                return json("age", age, "card_id", maskCard(number));
            }
            case "/sdk/kfUrl":
                return json("url", base + "/sdk/kf");
            case "/sdk/order/create": {
                Account a = loggedIn(p);
                double money;
                try {
                    money = Double.parseDouble(p.get("pay_money"));
                } catch (Exception e) {
                    money = 0;
                }
                if (!(money > 0) || Double.isInfinite(money)) throw refuse("金额错误");
                String id = String.format("%tY%<tm%<td%<tH%<tM%<tS%04d", new Date(), ++orderSeq);
                JSONObject order = new JSONObject(p);
                put(order, "uid", a.uid);
                put(order, "order_id", id);
                put(order, "paid", 0);
                orders.put(id, order);
                return json("order_id", id, "pay_url", base + "/sdk/pay?order_id=" + id);
            }
            case "/sdk/order/state": {
                JSONObject order = orders.get(p.get("order_id"));
                if (order == null) throw refuse("订单不存在");
                return json("order_id", order.getString("order_id"), "paid", order.getInt("paid"));
            }
            case "/sdk/agreement":
                return page("用户协议", "欢迎使用本游戏服务。注册或登录即表示您同意遵守本协议。");
            case "/sdk/privacy":
                return page("隐私政策", "我们仅收集提供服务所必需的设备与账号信息，不会向第三方出售。");
            case "/sdk/kf":
                return page("在线客服", "客服工作时间 9:00-21:00，请描述您遇到的问题。");
            case "/sdk/pay": {
                JSONObject order = orders.get(p.get("order_id"));
                if (order == null) return page("支付", "订单不存在");
                return page("支付", "订单号：" + escape(order.getString("order_id")) + "<br>商品："
                        + escape(order.optString("product_name")) + "<br>金额：" + escape(order.optString("pay_money"))
                        + " 元<br>状态：" + (order.getInt("paid") == 1 ? "已支付" : "待支付"));
            }
            case "/sdk/qr.png":
                if (qrPng == null) qrPng = makeQrPng();
                return qrPng;
            default:
                throw new Refusal(404, 404, "not found: " + path);
        }
    }

    private JSONObject init(String token) throws JSONException {
        JSONObject data = new JSONObject(settings.toString());
        data.remove("login");
        data.remove("migt_by_token");
        JSONObject byToken = settings.optJSONObject("migt_by_token");
        if (token != null && byToken != null && byToken.optJSONObject(token) != null) {
            data.put("migt", byToken.optJSONObject(token));
        }
        if (!data.has("follow_wechat_url")) {
            data.put("follow_wechat_url", base + "/sdk/qr.png");
        }
        return data;
    }

    /** Makes a fresh token. bind_phone / id_card are 1 when bound, else the settings' login defaults. */
    private JSONObject loginObject(Account a, boolean withPwd) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        JSONObject login = settings.optJSONObject("login");
        if (login == null) login = new JSONObject();
        boolean card = a.cardNumber != null;
        return json("uid", a.uid, "uname", a.uname, "token", a.token, "pwd", withPwd ? a.pwd : null,
                "bind_phone", a.phone != null ? 1 : login.optInt("bind_phone"),
                "id_card", card ? 1 : login.optInt("id_card"),
                "card_id", card ? maskCard(a.cardNumber) : "", "card_name", card ? a.cardName : "",
                "age", a.age, "limit", card && a.age < 18 ? 1 : 0,
                "phone", a.phone != null ? a.phone : "",
                "phone_hide", a.phone != null ? a.phone.substring(0, 3) + "****" + a.phone.substring(7) : "",
                "pop_content", login.optString("pop_content"), "pop_button", login.optString("pop_button"),
                "pop_copy", login.optString("pop_copy"));
    }

    private Account newAccount(String uname, String pwd) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.uname = uname;
        a.pwd = pwd;
        accounts.put(uname, a);
        return a;
    }

    private Account byUid(String uid) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) return a;
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone != null && a.phone.equals(phone)) return a;
        }
        return null;
    }

    private Account account(String uid) throws Refusal {
        Account a = byUid(uid);
        if (a == null) throw refuse("账号不存在");
        return a;
    }

    private Account loggedIn(Map<String, String> p) throws Refusal {
        Account a = byUid(p.get("uid"));
        if (a == null || a.token == null || !a.token.equals(p.get("token"))) throw refuse("请先登录");
        return a;
    }

    private static String checkPhone(String phone) throws Refusal {
        if (phone == null || !phone.matches("\\d{11}")) throw refuse("手机号格式不正确");
        return phone;
    }

    private void checkCode(String phone, String code) throws Refusal {
        if (code == null || !code.equals(codes.get(phone))) throw refuse("验证码错误");
    }

    /** Age in whole years from the birth date yyyyMMdd at chars 6..13 of an 18-character number. */
    static int age(String number) throws Refusal {
        if (number.length() != 18) throw refuse("身份证号码格式不正确");
        LocalDate birth;
        try {
            birth = LocalDate.parse(number.substring(6, 14), BIRTH);
        } catch (Exception e) {
            throw refuse("身份证号码格式不正确");
        }
        if (birth.isAfter(LocalDate.now())) throw refuse("身份证号码格式不正确");
        return Period.between(birth, LocalDate.now()).getYears();
    }

    static String maskCard(String number) {
        return number.substring(0, 4) + "**********" + number.substring(number.length() - 4);
    }

    private static Refusal refuse(String msg) {
        return new Refusal(200, 1, msg);
    }

    /** Builds an object from key/value pairs; a null value leaves the key out. */
    private static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
        return m;
    }

    private static String page(String title, String html) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + html + "</p></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A 64x64 black/white pattern of 8x8 squares, with a ring in one corner like a QR code's. */
    private static byte[] makeQrPng() throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_BYTE_BINARY);
        Random cells = new Random(7);
        for (int cy = 0; cy < 8; cy++) {
            for (int cx = 0; cx < 8; cx++) {
                boolean black = cx < 3 && cy < 3 ? !(cx == 1 && cy == 1) : cells.nextBoolean();
                for (int i = 0; i < 64; i++) {
                    img.setRGB(cx * 8 + i % 8, cy * 8 + i / 8, black ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
