/*
 * 替身（stand-in）：代替应用的 PHP 后台 http://app.backend.example 和地理编码服务 maps.google.cn，
 * 供测试和本机启动使用。它在 127.0.0.1 的空闲端口上用 ServerSocket 收请求（JVM 的 http.proxyHost/http.proxyPort
 * 指向它，应用的网址不变），按 host、path 和 m/c/a 分发，从 stubs/backend/data.json 的数据真实地计算每个回答；
 * 注册的账号、会话、资料和密码修改、新订单只存在内存里，reset() 时全部忘掉。
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStub {

    private static final String ORDER_KEYS = "id user_id shop_id month_amount shop_name order_sn pay_status car_name real_amount"
            + " payable_amount accept_name sex mobile career thumb ID_number address pay_time pay_type create_time coupons_id"
            + " shop_num coupons_value use_time";
    private static final String PROFILE = "email true_name sex mobile_phone company identity position address";

    private static ServerSocket server;
    private static byte[] png;
    private static JSONObject data;
    private static final Map<String, JSONObject> sessions = new HashMap<>();

    public static synchronized int start() {
        if (server == null) {
            try {
                reset();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", out);
                png = out.toByteArray();
                server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            daemon(BackendStub::accept);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
        return server.getLocalPort();
    }

    public static synchronized void reset() {
        try {
            // own ParserConfig: the data's keys stay out of fastjson's global symbol table, which the app's own
            // parsing uses
            data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), UTF_8),
                    JSONObject.class, new ParserConfig());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sessions.clear();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend-stub");
        t.setDaemon(true);
        t.start();
    }

    private static void accept() {
        while (true) {
            try {
                Socket s = server.accept();
                daemon(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        String cookie;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            byte[] body = readBody(in, headers);
            Reply r;
            synchronized (BackendStub.class) {
                r = route(request[0], request[1], headers, new String(body, UTF_8));
            }
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + r.code + (r.code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + r.type
                    + "\r\nContent-Length: " + r.body.length + "\r\nConnection: close\r\n"
                    + (r.cookie == null ? "" : "Set-Cookie: " + r.cookie + "\r\n") + "\r\n").getBytes(UTF_8));
            out.write(r.body);
            out.flush();
        } catch (Exception ignored) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) throw new IOException("closed");
            if (b != '\r') line.write(b);
        }
        return new String(line.toByteArray(), UTF_8);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if (headers.containsKey("content-length")) return in.readNBytes(Integer.parseInt(headers.get("content-length")));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int n = Integer.parseInt(readLine(in).trim(), 16); n > 0; n = Integer.parseInt(readLine(in).trim(), 16)) {
                body.write(in.readNBytes(n));
                readLine(in);
            }
        }
        return body.toByteArray();
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;  // raw text with a stray %
        }
    }

    private static Reply route(String method, String target, Map<String, String> headers, String body) {
        String host = headers.getOrDefault("host", "");
        if (target.startsWith("http://")) {
            int slash = target.indexOf('/', 7);
            host = target.substring(7, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        host = host.split(":")[0];
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> p = params(q < 0 ? "" : target.substring(q + 1));
        p.putAll(params(body));
        String sid = null;
        for (String c : headers.getOrDefault("cookie", "").split(";")) {
            if (c.trim().startsWith("PHPSESSID=")) sid = c.trim().substring(10);
        }
        JSONObject user = sid == null ? null : sessions.get(sid);

        if (host.equals("maps.google.cn") && path.equals("/maps/api/geocode/json")) return geocode(p.getOrDefault("address", ""));
        if (!host.equals("app.backend.example")) return html(404, "404", "<p>未知主机</p>");
        if (path.startsWith("/uploads/")) return new Reply(200, "image/png", png);
        if (path.startsWith("/article/")) {
            JSONObject a = find("articles", "id", path.substring(9).replace(".html", ""));
            return a == null ? html(404, "404", "<p>文章不存在</p>") : html(200, a.getString("title"), a.getString("content"));
        }
        if (!path.equals("/index.php")) return html(404, "404", "<p>页面不存在</p>");
        String cid = p.getOrDefault("cid", ""), city = p.getOrDefault("city", "");
        switch (p.get("c") + "/" + p.get("a")) {
            case "public/login": {
                String account = p.getOrDefault("account", ""), pwd = p.getOrDefault("password", "");
                if (account.isEmpty() || pwd.isEmpty()) return fail("账号或密码不能为空");
                JSONObject u = find("users", "username", account);
                if (u == null) return fail("账号不存在");
                if (!pwd.equals(u.getString("password"))) return status("fail", "info", "密码错误", "group_id", u.getString("group_id"));
                sid = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sid, u);
                Reply r = ok("group_id", u.getString("group_id"));
                r.cookie = "PHPSESSID=" + sid + "; path=/";
                return r;
            }
            case "public/reg": {
                String name = p.getOrDefault("username", ""), pwd = p.getOrDefault("password", "");
                String group = p.getOrDefault("group_id", "");
                if (name.isEmpty() || pwd.isEmpty()) return fail("用户名或密码不能为空");
                if (!group.equals("1") && !group.equals("2")) return fail("用户类型错误");
                if (find("users", "username", name) != null) return fail("用户名已存在");
                JSONObject u = new JSONObject(true);
                u.put("id", String.valueOf(data.getJSONArray("users").size() + 1));
                u.put("username", name);
                u.put("password", pwd);
                u.put("group_id", group);
                for (String k : PROFILE.split(" ")) u.put(k, k.equals("sex") ? "1" : "");
                data.getJSONArray("users").add(u);
                return ok();
            }
            case "public/logout":
                if (sid != null) sessions.remove(sid);
                return ok();
            case "user/security": {
                if (user == null) return fail("请先登录");
                String pwd = p.getOrDefault("newpwd", "");
                if (!p.getOrDefault("pwd", "").equals(user.getString("password"))) return fail("原密码错误");
                if (pwd.isEmpty()) return fail("新密码不能为空");
                if (!pwd.equals(p.get("newpwd2"))) return fail("两次输入的新密码不一致");
                user.put("password", pwd);
                return ok();
            }
            case "user/userinfo":
                if (user == null) return fail("请先登录");
                if (method.equals("GET")) return ok("userinfo", pick(user, "id username " + PROFILE));
                for (String k : PROFILE.split(" ")) {
                    if (p.containsKey(k)) user.put(k, p.get(k));
                }
                return ok();
            case "coupons/couponsList": {
                if (user == null) return fail("请先登录");
                JSONArray list = pick(mine("coupons", user, r -> true), "id sn name value start_time end_time status");
                return list.isEmpty() ? status("N") : ok("total_page", (list.size() + 7) / 8, "list", list);
            }
            case "UserOrder/lists": {
                if (user == null) return fail("请先登录");
                JSONArray list = pick(mine("orders", user, r -> true),
                        "id order_sn pay_status car_name real_amount accept_name create_time");
                return ok("orderlist", list.isEmpty() ? "N" : list);
            }
            case "UserOrder/order_detail": {
                if (user == null) return fail("请先登录");
                List<JSONObject> o = mine("orders", user, r -> r.getString("order_sn").equals(p.get("order_sn")));
                return o.isEmpty() ? fail("订单不存在") : ok("order_info", pick(o.get(0), ORDER_KEYS));
            }
            case "order/submit":
                return submit(p, user);
            case "user_order/bill": {
                if (user == null) return fail("请先登录");
                JSONArray list = pick(mine("bills", user, r -> r.getString("pay_status").equals(p.get("type"))),
                        "id bill_sn pay_status amount real_amount pay_time pay_type bill_month coupons_id coupons_value create_time");
                return ok("list", list.isEmpty() ? "N" : list);
            }
            case "order/detail":
                return pay(user, "orders", "order_sn", p);
            case "user_order/bill_detail":
                return pay(user, "bills", "bill_sn", p);
            case "index/goods_list": {
                JSONArray list = pick(where("cars", r -> inCity(r, city)), "id name thumb default_price goods_price");
                return list.isEmpty() ? status("N") : ok("list", list);
            }
            case "index/goods_detail": {
                JSONObject car = find("cars", "id", p.get("id"));
                if (car == null || !city.isEmpty() && !inCity(car, city)) return fail("车型不存在");
                return ok("rs", pick(car, "id name descript configure thumb list_img default_price goods_price"));
            }
            case "index/list_service_point": {
                JSONArray list = pick(where("points", r -> r.getString("cid").equals(cid) && inCity(r, city)),
                        "id title tel address headquarters score image point");
                return list.isEmpty() ? status("N") : ok("total_page", (list.size() + 29) / 30, "list", list);
            }
            case "index/map_service_point": {
                JSONArray list = pick(where("points", r -> r.getString("cid").equals(cid) && inCity(r, city)), "id title point");
                return list.isEmpty() ? status("N") : ok("list", list);
            }
            case "index/service_detail": {
                JSONObject point = find("points", "id", p.get("id"));
                return point == null ? fail("门店不存在") : ok("shop_info", pick(point, "id title address tel score image point"));
            }
            case "index/shop_content": {
                JSONObject point = find("points", "id", p.get("id"));
                return point == null ? fail("门店不存在") : ok("content", point.getString("introduction"));
            }
            case "third/lists": {
                JSONArray list = pick(where("stations", r -> inCity(r, city)), "lng lat staCode staName staAddress");
                JSONObject o = new JSONObject(true);
                o.put("itemCount", list.size());
                o.put("staList", list);
                return json(o);
            }
            case "third/detail": {
                JSONObject sta = find("stations", "staCode", p.get("staCode"));
                return sta == null ? fail("充电站不存在") : json(pick(sta, "staName staAddress price staOpstate pileList"));
            }
            case "article/lists": {
                JSONArray list = pick(where("articles", r -> r.getString("cid").equals(cid)
                        && (r.getString("city").isEmpty() || inCity(r, city))), "id title create_time image");
                for (Object a : list) ((JSONObject) a).put("url", "/article/" + ((JSONObject) a).getString("id") + ".html");
                return list.isEmpty() ? status("N") : ok("list", list);
            }
            case "article/company_info": {
                JSONObject page = find("pages", "id", p.get("id"));
                return page == null ? html(404, "404", "<p>页面不存在</p>") : html(200, page.getString("title"), page.getString("content"));
            }
            case "article/question_answers": {
                JSONArray list = pick(where("faq", r -> r.getString("cid").equals(cid)), "id question answers");
                return list.isEmpty() ? status("N", "list", list) : ok("list", list);
            }
            default:
                return fail("接口不存在");
        }
    }

    // 预约：按车型月租 × 数量 × 月数生成未支付订单，租车人信息取自用户资料
    private static Reply submit(Map<String, String> p, JSONObject user) {
        if (user == null) return fail("请先登录");
        JSONObject shop = find("points", "id", p.get("shop_id"));
        if (shop == null || !shop.getString("cid").equals("2")) return fail("门店不存在");
        JSONObject car = find("cars", "id", p.get("goods_id"));
        if (car == null) return fail("车型不存在");
        int num = leadingNumber(p.get("shop_num")), months = leadingNumber(p.get("use_time"));
        if (num < 1 || months < 1) return fail("数量或租期错误");
        String amount = new BigDecimal(car.getString("goods_price")).multiply(BigDecimal.valueOf((long) num * months)).toPlainString();
        JSONArray orders = data.getJSONArray("orders");
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(orders.size() + 1));
        o.put("user_id", user.getString("id"));
        o.put("shop_id", shop.getString("id"));
        o.put("shop_name", shop.getString("title"));
        o.put("order_sn", "D" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.size() + 1));
        o.put("pay_status", "0");
        o.put("car_name", car.getString("name"));
        o.put("month_amount", car.getString("goods_price"));
        o.put("shop_num", String.valueOf(num));
        o.put("use_time", String.valueOf(months));
        o.put("payable_amount", amount);
        o.put("coupons_id", "0");
        o.put("coupons_value", "0");
        o.put("real_amount", amount);
        o.put("accept_name", user.getString("true_name"));
        o.put("sex", "0".equals(user.getString("sex")) ? "女" : "男");
        o.put("mobile", user.getString("mobile_phone"));
        o.put("career", user.getString("position"));
        o.put("ID_number", user.getString("identity"));
        o.put("address", user.getString("address"));
        o.put("thumb", car.getString("thumb").split(",")[0]);
        o.put("pay_type", "");
        o.put("pay_time", "");
        o.put("create_time", System.currentTimeMillis() / 1000);
        orders.add(o);
        return ok("order_info", pick(o, "order_sn real_amount"));
    }

    // 微信支付请求：只为已登录用户自己的未支付订单/账单生成
    private static Reply pay(JSONObject user, String table, String snKey, Map<String, String> p) {
        if (user == null) return fail("请先登录");
        List<JSONObject> rows = mine(table, user, r -> r.getString(snKey).equals(p.get(snKey)));
        if (rows.isEmpty()) return fail(table.equals("orders") ? "订单不存在" : "账单不存在");
        if (!"wechat".equals(p.get("pay_type"))) return fail("不支持的支付方式");
        if (!rows.get(0).getString("pay_status").equals("0")) return fail("已支付或已退款，无需支付");
        JSONObject w = data.getJSONObject("wechat");
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject req = new JSONObject(true);  // keys in the order they are signed
        req.put("appid", w.getString("appid"));
        req.put("noncestr", md5(UUID.randomUUID().toString()).substring(0, 16));
        req.put("package", "Sign=WXPay");
        req.put("partnerid", w.getString("partnerid"));
        req.put("prepayid", "wx" + md5(p.get(snKey) + now).substring(0, 24));
        req.put("timestamp", now);
        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, Object> e : req.entrySet()) sign.append(e.getKey()).append('=').append(e.getValue()).append('&');
        req.put("sign", md5(sign + "key=" + w.getString("key")).toUpperCase());
        return ok("pay", req);
    }

    private static Reply geocode(String address) {
        JSONObject o = new JSONObject(true);
        JSONArray results = new JSONArray();
        // Unlike Google's Geocoding API, which parses free-form addresses and returns fields such
        // as formatted_address and address_components, this stub returns only geometry.location,
        // for each data city whose name starts with the address. An empty address gives
        // ZERO_RESULTS here, where Google answers INVALID_REQUEST for a missing query.
        for (JSONObject c : where("cities", r -> !address.isEmpty() && r.getString("name").startsWith(address))) {
            JSONObject location = pick(c, "lat lng"), geometry = new JSONObject(true), result = new JSONObject(true);
            geometry.put("location", location);
            result.put("geometry", geometry);
            results.add(result);
        }
        o.put("results", results);
        o.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
        return json(o);
    }

    // "name|code" 或地区代码：前 4 位相同即同一城市
    private static boolean inCity(JSONObject row, String city) {
        String code = city.substring(city.lastIndexOf('|') + 1).trim();
        return code.length() >= 4 && row.getString("city").startsWith(code.substring(0, 4));
    }

    private static int leadingNumber(String s) {
        String digits = s == null ? "" : s.trim().replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static List<JSONObject> where(String table, Predicate<JSONObject> test) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : data.getJSONArray(table)) {
            if (test.test((JSONObject) o)) rows.add((JSONObject) o);
        }
        return rows;
    }

    private static List<JSONObject> mine(String table, JSONObject user, Predicate<JSONObject> test) {
        return where(table, r -> r.getString("user_id").equals(user.getString("id")) && test.test(r));
    }

    private static JSONObject find(String table, String key, String value) {
        List<JSONObject> rows = where(table, r -> r.getString(key).equals(value));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static JSONObject pick(JSONObject row, String keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys.split(" ")) o.put(k, row.get(k));
        return o;
    }

    private static JSONArray pick(List<JSONObject> rows, String keys) {
        JSONArray list = new JSONArray();
        for (JSONObject r : rows) list.add(pick(r, keys));
        return list;
    }

    private static Reply status(String status, Object... kv) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return json(o);
    }

    private static Reply ok(Object... kv) {
        return status("success", kv);
    }

    private static Reply fail(String info) {
        return status("fail", "info", info);
    }

    private static Reply json(JSONObject o) {
        return new Reply(200, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(UTF_8));
    }

    private static Reply html(int code, String title, String content) {
        return new Reply(code, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + content + "</body></html>").getBytes(UTF_8));
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
