// Stand-in for the app's backend (not available): the reference data (data.json) and the in-memory state,
// with the rules of every endpoint the app calls. BackendServer carries it over HTTP.
package com.dortatix.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Store {

    static final String NO_MORE = "没有数据了";
    static final int CANCELLED = 6;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter BILL = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /** An application-level refusal: answered with HTTP 200 and this code and message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A successful answer: message and data of the envelope. */
    static class Reply {
        final String message;
        final Object data;

        Reply(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    // ---- reference data (data.json) ----
    static class City { int id; String name; }
    static class CarType { int id; int areaId; String typeName; String icoId; double minPrice; int comprise; double charging; }
    static class Promotion { String id; Integer areaId; String name; String color; String startDate; String endDate; String content; }
    static class Offer { String id; Integer areaId; double rechargeAmount; double giftAmount; String memo; String startDate; String endDate; }
    static class CouponTemplate { int id; String title; String content; int price; int validDays; }
    static class Share { String title; String summary; String content; int inviteCouponTemplate; String iconColor; }
    static class Data {
        double averageSpeedKmh;
        List<City> cities;
        List<CarType> freightCarTypes;
        List<CarType> passengerCarTypes;
        List<String> chargeRules;
        List<Promotion> promotions;
        List<Offer> rechargeOffers;
        List<CouponTemplate> couponTemplates;
        Share share;
    }

    // ---- state ----
    static class Member { String id; String phone; String salt; String pwdHash; double accountPrice; String photoUrl = ""; String inviterId; }
    static class Code { String code; LocalDateTime expires; }
    static class Stop { String address; String phone; double lat; double lng; }
    static class Order {
        String id; String orderNo; String memberId; int orderType; CarType carType; String serviceTime;
        Stop begin; Stop arrive; List<Stop> ways = new ArrayList<>(); double interval; int mapTime;
        String memo = ""; double orderPrice; int isAlways; int state; Integer payType; Double payPrice;
        String couponId; String payDate; String createDate; Integer evaluate; String evaluateContent; String evaluateDate;
    }
    static class Coupon { String id; String memberId; String title; String content; int price; LocalDate createDate; LocalDate endDate; int state = 1; String usedDate; String orderId; String source; }
    static class PriceLog { String memberId; int rType; int priceType; double price; String orderId; String createDate; }
    static class Recharge { String billNo; String memberId; double payPrice; double giftAmount; int priceType; boolean paid; String createDate; }

    final Data data;
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final List<PriceLog> priceLogs = new ArrayList<>();
    private final List<Recharge> recharges = new ArrayList<>();
    final Map<String, byte[]> avatars = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq;

    Store() {
        try (InputStreamReader in = new InputStreamReader(
                Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Data.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read data.json beside " + Store.class.getName(), e);
        }
    }

    // ---- the API: path -> rule ----
    Reply call(String path, Map<String, String> p) {
        switch (path) {
            case "/api/common/area/findList": return ok(listOf(data.cities));
            case "/api/freight/getCarTypeList": return ok(listOf(typesOf(data.freightCarTypes, num(p, "areaId"))));
            case "/api/passenger/getCarTypeList": return ok(listOf(typesOf(data.passengerCarTypes, num(p, "areaId"))));
            case "/api/common/sendCode": return sendCode(p);
            case "/api/member/register": return register(p);
            case "/api/member/login/bycode": return loginByCode(p);
            case "/api/member/login/bypwd": return loginByPwd(p);
            case "/api/member/getbackpwd": return findPwd(p);
            case "/api/memberinfo/getMemberInfo": return memberInfo(auth(p));
            case "/api/memberinfo/uploadPhoto": return uploadPhoto(auth(p), p);
            case "/api/freight/getOrderPrice": return ok(quoteJson(freightQuote(p)));
            case "/api/passenger/getOrderPrice": return ok(quoteJson(passengerQuote(p)));
            case "/api/order/createFreightOrder": return createFreightOrder(auth(p), p);
            case "/api/order/createPassengerOrder": return createPassengerOrder(auth(p), p);
            case "/api/memberinfo/routelist": return routes(auth(p));
            case "/api/order/findListByMember": return orderList(auth(p), p);
            case "/api/order/getOrderInfo": return orderInfo(auth(p), p);
            case "/api/order/pay/byAccount": return payByAccount(auth(p), p);
            case "/api/order/pay/byAlipay": return payByAlipay(auth(p), p);
            case "/api/memberinfo/findCouponList": return couponList(auth(p), p);
            case "/api/order/evaluateOrder": return evaluate(auth(p), p);
            case "/api/order/delOrder": return cancel(auth(p), p);
            case "/api/memberinfo/pricelog": return priceLog(auth(p), p);
            case "/api/common/recharge/findActivityList": return offers(num(p, "areaId"));
            case "/api/recharge/byAlipay": return rechargeByAlipay(auth(p), p);
            case "/api/recharge/log": return rechargeLog(auth(p), p);
            case "/api/memberinfo/toInviter": return inviter(auth(p));
            case "/api/common/activity/findCurrentList": return promotionList(num(p, "areaId"));
            default: throw new Fail(1, "接口不存在");
        }
    }

    /** The data an endpoint answers on a refusal, for the callers that read it without looking at the code. */
    static Object emptyShape(String path) {
        switch (path) {
            case "/api/common/area/findList": case "/api/freight/getCarTypeList": case "/api/passenger/getCarTypeList":
            case "/api/memberinfo/findCouponList": case "/api/order/findListByMember":
            case "/api/memberinfo/pricelog": case "/api/recharge/log":
                return listOf(new ArrayList<>());
            case "/api/memberinfo/routelist": case "/api/common/recharge/findActivityList":
            case "/api/common/activity/findCurrentList":
                return counted(new ArrayList<>());
            default: return null;
        }
    }

    // ---- account ----
    private Reply sendCode(Map<String, String> p) {
        String phone = phone(p);
        String type = str(p, "codeType");
        boolean known = byPhone(phone) != null;
        if ("register".equals(type)) {
            if (known) throw new Fail(1, "该用户已经注册");
        } else if ("login".equals(type) || "codelogin".equals(type)) {
            if (!known) throw new Fail(1, "该用户不存在");
        } else {
            throw new Fail(1, "验证码类型错误");
        }
        Code c = new Code();
        c.code = String.format("%04d", random.nextInt(10000));
        c.expires = LocalDateTime.now().plusMinutes(10);
        codes.put(codeKey(phone, type), c);
        return ok(null);
    }

    private Reply register(Map<String, String> p) {
        String phone = phone(p);
        if (byPhone(phone) != null) throw new Fail(1, "该用户已经注册");
        String pwd = str(p, "pwd");
        if (pwd == null) throw new Fail(1, "请输入密码");
        useCode(phone, "register", p);
        String inviter = str(p, "inviter");
        Member by = inviter == null ? null : members.containsKey(inviter) ? members.get(inviter) : byPhone(inviter);
        Member m = addMember(phone, pwd);
        if (by != null) {
            m.inviterId = by.id;
            grantCoupon(by.id, data.share.inviteCouponTemplate, null).source = "invite";
        }
        return ok(login(m));
    }

    Member addMember(String phone, String pwd) {
        Member m = new Member();
        m.id = String.valueOf(members.size() + 1);
        m.phone = phone;
        setPassword(m, pwd);
        members.put(m.id, m);
        return m;
    }

    private Reply loginByCode(Map<String, String> p) {
        Member m = byPhone(phone(p));
        if (m == null) throw new Fail(1, "该用户不存在");
        useCode(m.phone, "codelogin", p);
        return ok(login(m));
    }

    private Reply loginByPwd(Map<String, String> p) {
        Member m = byPhone(str(p, "phone"));
        String pwd = str(p, "pwd");
        if (m == null || pwd == null || !hash(m.salt, pwd).equals(m.pwdHash)) throw new Fail(1, "用户名或密码错误");
        return ok(login(m));
    }

    private Reply findPwd(Map<String, String> p) {
        Member m = byPhone(phone(p));
        if (m == null) throw new Fail(1, "该用户不存在");
        String pwd = str(p, "pwd");
        if (pwd == null) throw new Fail(1, "请输入密码");
        useCode(m.phone, "login", p);
        setPassword(m, pwd);
        return ok(null);
    }

    private Reply memberInfo(Member m) {
        int count = 0;
        for (Coupon c : coupons) if (c.memberId.equals(m.id) && state(c) == 1) count++;
        return ok(map("member", memberJson(m), "couponCount", count));
    }

    private Reply uploadPhoto(Member m, Map<String, String> p) {
        String file = p.get("file");
        byte[] img;
        try {
            img = file == null ? new byte[0] : Base64.getMimeDecoder().decode(file.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        boolean jpeg = img.length > 3 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8;
        boolean png = img.length > 8 && (img[0] & 0xff) == 0x89 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
        if (!jpeg && !png) throw new Fail(1, "图片格式不正确");
        m.photoUrl = "/upload/avatar/" + m.id + "-" + (++seq) + (png ? ".png" : ".jpg");
        avatars.put(m.photoUrl, img);
        return ok(map("photoUrl", m.photoUrl));
    }

    private Reply inviter(Member m) {
        int invited = 0, rewards = 0;
        for (Member o : members.values()) if (m.id.equals(o.inviterId)) invited++;
        for (Coupon c : coupons) if (c.memberId.equals(m.id) && "invite".equals(c.source)) rewards++;
        Share s = data.share;
        return ok(map("title", s.title, "summary", s.summary, "content", s.content,
                "httpUrl", "/share/invite?inviter=" + m.id, "icoUrl", "/static/share-icon.png",
                "registerNumber", invited, "couponNumber", rewards));
    }

    // ---- quotes and orders ----
    /** Distance (km, 0.1), time (s) and price of a route over the given stops with a car type's rates. */
    double[] quote(CarType t, List<Stop> stops) {
        double km = 0;
        for (int i = 1; i < stops.size(); i++) km += haversine(stops.get(i - 1), stops.get(i));
        km = Math.round(km * 10) / 10.0;
        int seconds = (int) Math.round(km / data.averageSpeedKmh * 3600);
        double price = round2(t.minPrice + Math.max(0, Math.ceil(km - t.comprise)) * t.charging);
        return new double[] {km, seconds, price, t.charging};
    }

    private static double haversine(Stop a, Stop b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, Object> quoteJson(double[] q) {
        return map("orderPrice", q[2], "mapInterval", q[0], "mapTime", (int) q[1], "charging", q[3]);
    }

    private double[] freightQuote(Map<String, String> p) {
        return quote(carType(data.freightCarTypes, p), route(p));
    }

    private double[] passengerQuote(Map<String, String> p) {
        return quote(carType(data.passengerCarTypes, p), Arrays.asList(stop(p, "begin"), stop(p, "arrive")));
    }

    private Reply createFreightOrder(Member m, Map<String, String> p) {
        CarType t = carType(data.freightCarTypes, p);
        List<Stop> stops = route(p);
        if (stops.size() > 6) throw new Fail(1, "中途站最多4个");
        for (Stop s : stops) if (s.phone == null) throw new Fail(1, "请填写联系电话");
        Order o = newOrder(m, 1, t, stops, p);
        o.memo = str(p, "memo") == null ? "" : str(p, "memo");
        o.isAlways = (int) num(p, "isAlways");
        o.state = 0;
        Map<String, Object> json = orderJson(o, true);
        json.put("member", memberJson(m));
        return ok(json);
    }

    private Reply createPassengerOrder(Member m, Map<String, String> p) {
        CarType t = carType(data.passengerCarTypes, p);
        Order o = newOrder(m, 2, t, Arrays.asList(stop(p, "begin"), stop(p, "arrive")), p);
        o.state = 1;
        return ok(orderJson(o, true));
    }

    private Order newOrder(Member m, int type, CarType t, List<Stop> stops, Map<String, String> p) {
        double[] q = quote(t, stops);
        Order o = new Order();
        o.id = String.valueOf(orders.size() + 1);
        o.orderNo = bill("");
        o.memberId = m.id;
        o.orderType = type;
        o.carType = t;
        o.serviceTime = str(p, "serviceTime") == null ? LocalDateTime.now().format(STAMP).substring(0, 16) : str(p, "serviceTime");
        o.begin = stops.get(0);
        o.arrive = stops.get(stops.size() - 1);
        o.ways.addAll(stops.subList(1, stops.size() - 1));
        o.interval = q[0];
        o.mapTime = (int) q[1];
        o.orderPrice = q[2];
        o.createDate = now();
        orders.add(o);
        return o;
    }

    private Reply routes(Member m) {
        List<Map<String, Object>> list = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (int i = orders.size() - 1; i >= 0 && list.size() < 20; i--) {
            Order o = orders.get(i);
            if (!o.memberId.equals(m.id) || o.orderType != 1) continue;
            Map<String, Object> r = map("beginAddress", o.begin.address, "beginPhone", o.begin.phone,
                    "beginLat", o.begin.lat, "beginLng", o.begin.lng, "arriveAddress", o.arrive.address,
                    "arrivePhone", o.arrive.phone, "arriveLat", o.arrive.lat, "arriveLng", o.arrive.lng,
                    "isWay", o.ways.size());
            for (int w = 0; w < o.ways.size(); w++) {
                Stop s = o.ways.get(w);
                r.put("wayAddress" + (w + 1), s.address);
                r.put("wayPhone" + (w + 1), s.phone);
                r.put("wayLat" + (w + 1), s.lat);
                r.put("wayLng" + (w + 1), s.lng);
            }
            if (seen.add(r.toString())) list.add(r);
        }
        return ok(counted(list));
    }

    private Reply orderList(Member m, Map<String, String> p) {
        String filter = str(p, "state") == null ? "" : str(p, "state");
        List<Object> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            boolean wanted = filter.isEmpty() ? o.state <= 5 : filter.indexOf((char) ('0' + o.state)) >= 0;
            if (o.memberId.equals(m.id) && wanted) mine.add(orderJson(o, false));
        }
        return page(mine, p);
    }

    private Reply orderInfo(Member m, Map<String, String> p) {
        Order o = ownOrder(m, p);
        return ok(map("order", orderJson(o, true), "wayListNumber", o.ways.size()));
    }

    private Reply payByAccount(Member m, Map<String, String> p) {
        Order o = ownOrder(m, p);
        Coupon c = payable(m, o, p);
        double pay = due(o, c);
        if (m.accountPrice < pay) throw new Fail(1, "余额不足，请先充值");
        m.accountPrice = round2(m.accountPrice - pay);
        if (pay > 0) log(m.id, 2, 1, pay, o.id);
        if (c != null) {
            c.state = 2;
            c.usedDate = now();
            c.orderId = o.id;
        }
        o.state = 1;
        o.payType = 1;
        o.payPrice = pay;
        o.couponId = c == null ? null : c.id;
        o.payDate = now();
        return ok(map("orderId", o.id, "payPrice", pay, "member", memberJson(m)));
    }

    private Reply payByAlipay(Member m, Map<String, String> p) {
        Order o = ownOrder(m, p);
        double pay = due(o, payable(m, o, p));
        String billNo = bill("P");
        return ok(map("orderSign", alipayString(billNo, "订单支付" + o.orderNo, pay), "billNo", billNo));
    }

    /** Checks an order can be paid now and returns the usable coupon named in the request, or null. */
    private Coupon payable(Member m, Order o, Map<String, String> p) {
        if (o.state != 0) throw new Fail(1, "该订单无需支付");
        String id = str(p, "couponId");
        if (id == null) return null;
        for (Coupon c : coupons) if (c.id.equals(id) && c.memberId.equals(m.id) && state(c) == 1) return c;
        throw new Fail(1, "优惠券不可用");
    }

    /** What the member pays for the order: its price less the coupon's, never below 0. */
    private static double due(Order o, Coupon c) {
        return round2(Math.max(0, o.orderPrice - (c == null ? 0 : c.price)));
    }

    private Reply evaluate(Member m, Map<String, String> p) {
        Order o = ownOrder(m, p);
        if (o.state != 4) throw new Fail(1, "该订单暂不能评价");
        int stars = (int) num(p, "evaluate");
        if (stars < 1 || stars > 5) throw new Fail(1, "请选择评价星级");
        String content = str(p, "content");
        if (content == null || content.trim().isEmpty()) throw new Fail(1, "请输入评价内容");
        o.evaluate = stars;
        o.evaluateContent = content.trim();
        o.evaluateDate = now();
        o.state = 5;
        return ok(null);
    }

    private Reply cancel(Member m, Map<String, String> p) {
        Order o = ownOrder(m, p);
        if (o.orderType != 2) throw new Fail(1, "只能取消客运订单");
        if (o.state > 1) throw new Fail(1, "司机已接单，无法取消");
        o.state = CANCELLED;
        return ok(null);
    }

    private Order ownOrder(Member m, Map<String, String> p) {
        Order o = order(str(p, "orderId"));
        if (o == null || !o.memberId.equals(m.id)) throw new Fail(1, "订单不存在");
        return o;
    }

    Order order(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        return null;
    }

    // ---- coupons, money, recharges ----
    private Reply couponList(Member m, Map<String, String> p) {
        int wanted = (int) num(p, "state");
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : coupons) if (c.memberId.equals(m.id) && state(c) == wanted) list.add(c);
        Comparator<Coupon> byEnd = Comparator.comparing(c -> c.endDate);
        list.sort(wanted == 1 ? byEnd : byEnd.reversed());
        List<Object> out = new ArrayList<>();
        for (Coupon c : list) {
            out.add(map("id", c.id, "title", c.title, "content", c.content, "price", c.price,
                    "createDate", c.createDate.toString(), "endDate", c.endDate.toString(), "state", state(c)));
        }
        return ok(listOf(out));
    }

    /** 1 unused, 2 used, 3 expired (unused past its end date). */
    private static int state(Coupon c) {
        return c.state == 1 && c.endDate.isBefore(LocalDate.now()) ? 3 : c.state;
    }

    Coupon grantCoupon(String memberId, int templateId, Integer validDays) {
        CouponTemplate t = null;
        for (CouponTemplate x : data.couponTemplates) if (x.id == templateId) t = x;
        if (t == null || !members.containsKey(memberId)) throw new IllegalArgumentException("no such template or member");
        Coupon c = new Coupon();
        c.id = String.valueOf(coupons.size() + 1);
        c.memberId = memberId;
        c.title = t.title;
        c.content = t.content;
        c.price = t.price;
        int days = validDays == null ? t.validDays : validDays;
        c.endDate = LocalDate.now().plusDays(days);
        c.createDate = days >= 0 ? LocalDate.now() : c.endDate.minusDays(t.validDays);
        c.source = "admin";
        coupons.add(c);
        return c;
    }

    private Reply priceLog(Member m, Map<String, String> p) {
        List<Object> rows = new ArrayList<>();
        for (int i = priceLogs.size() - 1; i >= 0; i--) {
            PriceLog l = priceLogs.get(i);
            if (l.memberId.equals(m.id)) {
                rows.add(map("rType", l.rType, "priceType", l.priceType, "price", l.price, "orderId", l.orderId, "createDate", l.createDate));
            }
        }
        return page(rows, p);
    }

    private void log(String memberId, int rType, int priceType, double price, String orderId) {
        PriceLog l = new PriceLog();
        l.memberId = memberId;
        l.rType = rType;
        l.priceType = priceType;
        l.price = price;
        l.orderId = orderId;
        l.createDate = now();
        priceLogs.add(l);
    }

    /** Office side: cash paid in at the counter, credited at once. */
    double creditCash(String memberId, double amount) {
        Member m = members.get(memberId);
        if (m == null || !(amount > 0)) throw new IllegalArgumentException("no such member or amount not positive");
        Recharge r = newRecharge(m, round2(amount), 0, 4);
        r.paid = true;
        m.accountPrice = round2(m.accountPrice + r.payPrice);
        log(m.id, 1, 4, r.payPrice, null);
        return m.accountPrice;
    }

    private Recharge newRecharge(Member m, double amount, double gift, int priceType) {
        Recharge r = new Recharge();
        r.billNo = bill("R");
        r.memberId = m.id;
        r.payPrice = amount;
        r.giftAmount = gift;
        r.priceType = priceType;
        r.createDate = now();
        recharges.add(r);
        return r;
    }

    private Reply offers(double areaId) {
        List<Object> list = new ArrayList<>();
        for (Offer o : data.rechargeOffers) {
            if (current(o.areaId, areaId, o.startDate, o.endDate)) {
                list.add(map("id", o.id, "rechargeAmount", o.rechargeAmount, "giftAmount", o.giftAmount, "memo", o.memo));
            }
        }
        return ok(counted(list));
    }

    private Reply rechargeByAlipay(Member m, Map<String, String> p) {
        double amount = num(p, "payPrice");
        if (!(amount > 0) || amount > 100000) throw new Fail(1, "充值金额不正确");
        double gift = 0;
        for (Offer o : data.rechargeOffers) {
            if (o.id.equals(str(p, "activityId")) && o.rechargeAmount == amount && current(null, 0, o.startDate, o.endDate)) {
                gift = o.giftAmount;
            }
        }
        Recharge r = newRecharge(m, round2(amount), gift, 2);
        return ok(map("rechargeSign", alipayString(r.billNo, "余额充值", r.payPrice), "billNo", r.billNo));
    }

    private Reply rechargeLog(Member m, Map<String, String> p) {
        List<Object> rows = new ArrayList<>();
        for (int i = recharges.size() - 1; i >= 0; i--) {
            Recharge r = recharges.get(i);
            if (r.paid && r.memberId.equals(m.id)) {
                rows.add(map("billNo", r.billNo, "priceType", r.priceType, "price", r.payPrice, "createDate", r.createDate));
            }
        }
        return page(rows, p);
    }

    private static String alipayString(String billNo, String subject, double amount) {
        return "service=\"mobile.securitypay.pay\"&out_trade_no=\"" + billNo + "\"&subject=\"" + subject
                + "\"&total_fee=\"" + String.format("%.2f", amount) + "\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
    }

    // ---- promotions and car types ----
    private Reply promotionList(double areaId) {
        List<Object> list = new ArrayList<>();
        for (Promotion a : data.promotions) {
            if (current(a.areaId, areaId, a.startDate, a.endDate)) {
                list.add(map("id", a.id, "name", a.name, "imgUri", "/static/activity/" + a.id + ".png"));
            }
        }
        return ok(counted(list));
    }

    Promotion promotion(String id) {
        for (Promotion a : data.promotions) if (a.id.equals(id)) return a;
        return null;
    }

    List<CarType> typesOf(List<CarType> all, double areaId) {
        List<CarType> out = new ArrayList<>();
        for (CarType t : all) if (t.areaId == areaId) out.add(t);
        return out;
    }

    private static CarType carType(List<CarType> all, Map<String, String> p) {
        double id = num(p, "carTypeId");
        for (CarType t : all) if (t.id == id) return t;
        throw new Fail(1, "该城市暂无此车型");
    }

    /** In the area (or for every area) and running today. */
    private static boolean current(Integer forArea, double areaId, String start, String end) {
        String today = LocalDate.now().toString();
        return (forArea == null || forArea == areaId) && start.compareTo(today) <= 0 && end.compareTo(today) >= 0;
    }

    // ---- helpers ----
    /** Begin, waypoints of the wayList JSON (either key set the app sends), arrive. */
    private static List<Stop> route(Map<String, String> p) {
        List<Stop> stops = new ArrayList<>();
        stops.add(stop(p, "begin"));
        String json = str(p, "wayList");
        List<Stop> ways = new ArrayList<>();
        try {
            for (JsonElement e : (json == null ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray())) {
                JsonObject w = e.getAsJsonObject();
                Stop s = new Stop();
                s.address = text(w, w.has("addressInfo") ? "addressInfo" : "address");
                s.phone = text(w, w.has("addressPhone") ? "addressPhone" : "phone");
                s.lat = w.has("addressLat") ? w.get("addressLat").getAsDouble() : w.has("lat") ? w.get("lat").getAsDouble() : 0;
                s.lng = w.has("addressLng") ? w.get("addressLng").getAsDouble() : w.has("lng") ? w.get("lng").getAsDouble() : 0;
                ways.add(s);
            }
        } catch (RuntimeException e) {
            throw new Fail(1, "中途站信息有误");
        }
        for (Stop s : ways) if (s.lat == 0 || s.lng == 0) throw new Fail(1, "请完善中途站信息");
        stops.addAll(ways);
        stops.add(stop(p, "arrive"));
        return stops;
    }

    private static String text(JsonObject o, String key) {
        return present(o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null);
    }

    private static Stop stop(Map<String, String> p, String prefix) {
        Stop s = new Stop();
        s.address = str(p, prefix + "Address");
        s.phone = str(p, prefix + "Phone");
        s.lat = num(p, prefix + "Lat");
        s.lng = num(p, prefix + "Lng");
        if (s.lat == 0 || s.lng == 0) throw new Fail(1, "请选择起始地和目的地");
        return s;
    }

    Member auth(Map<String, String> p) {
        String token = str(p, "token");
        if (token == null) throw new Fail(2, "请先登录");
        Member m = members.get(tokens.get(token));
        String memberId = str(p, "memberId");
        if (m == null || (memberId != null && !memberId.equals(m.id))) throw new Fail(2, "登录已过期，请重新登录");
        return m;
    }

    private Map<String, Object> login(Member m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, m.id);
        return map("token", token, "member", memberJson(m));
    }

    private void useCode(String phone, String type, Map<String, String> p) {
        Code c = codes.get(codeKey(phone, type));
        if (c == null || c.expires.isBefore(LocalDateTime.now()) || !c.code.equals(str(p, "code"))) {
            throw new Fail(1, "验证码错误");
        }
        codes.remove(codeKey(phone, type));
    }

    /** The code last sent to the phone for the code type, or null. */
    Code sentCode(String phone, String type) {
        return codes.get(codeKey(phone, type));
    }

    private static String codeKey(String phone, String type) {
        return phone + "/" + type;
    }

    private void setPassword(Member m, String pwd) {
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        m.salt = Base64.getEncoder().encodeToString(salt);
        m.pwdHash = hash(m.salt, pwd);
    }

    private static String hash(String salt, String pwd) {
        try {
            MessageDigest d = MessageDigest.getInstance("SHA-256");
            return Base64.getEncoder().encodeToString(d.digest((salt + pwd).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Member byPhone(String phone) {
        for (Member m : members.values()) if (m.phone.equals(phone)) return m;
        return null;
    }

    Member member(String id) {
        return members.get(id);
    }

    private static String phone(Map<String, String> p) {
        String phone = str(p, "phone");
        if (phone == null || !phone.matches("1[3-578]\\d{9}")) throw new Fail(1, "手机号码格式不正确");
        return phone;
    }

    private static Map<String, Object> memberJson(Member m) {
        return map("id", m.id, "phone", m.phone, "level", 1, "accountPrice", m.accountPrice, "photoUrl", m.photoUrl);
    }

    private static Map<String, Object> orderJson(Order o, boolean withWays) {
        Map<String, Object> j = map("id", o.id, "orderNo", o.orderNo, "orderType", o.orderType, "state", o.state,
                "serviceTime", o.serviceTime, "beginAddress", o.begin.address, "beginPhone", o.begin.phone,
                "phone", o.begin.phone, "beginLat", o.begin.lat, "beginLng", o.begin.lng,
                "arriveAddress", o.arrive.address, "arrivePhone", o.arrive.phone,
                "arriveLat", o.arrive.lat, "arriveLng", o.arrive.lng, "interval", o.interval, "mapTime", o.mapTime,
                "orderPrice", o.orderPrice, "payPrice", o.payPrice, "couponId", o.couponId, "memo", o.memo,
                "isAlways", o.isAlways, "createDate", o.createDate, "evaluate", o.evaluate, "content", o.evaluateContent,
                "carType", map("id", o.carType.id, "typeName", o.carType.typeName));
        if (withWays) {
            List<Object> ways = new ArrayList<>();
            for (Stop s : o.ways) {
                ways.add(map("addressInfo", s.address, "addressPhone", s.phone, "addressLat", s.lat, "addressLng", s.lng));
            }
            j.put("wayList", ways);
        }
        return j;
    }

    /** One page (pageNo from 1) of the rows; an empty page answers the app's "no more" message. */
    private static Reply page(List<Object> rows, Map<String, String> p) {
        int no = Math.max(1, (int) num(p, "pageNo")), size = (int) num(p, "pageSize");
        size = size > 0 ? size : 10;
        int from = Math.min(rows.size(), (no - 1) * size);
        List<Object> list = new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
        return new Reply(list.isEmpty() ? NO_MORE : "成功", listOf(list));
    }

    private String bill(String prefix) {
        return prefix + LocalDateTime.now().format(BILL) + String.format("%04d", ++seq % 10000);
    }

    static Map<String, Object> listOf(List<?> list) {
        return map("list", list);
    }

    private static Map<String, Object> counted(List<?> list) {
        return map("count", list.size(), "list", list);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Reply ok(Object data) {
        return new Reply("成功", data);
    }

    /** A field of the request; "null" and "" count as absent. */
    static String str(Map<String, String> p, String key) {
        return present(p.get(key));
    }

    private static String present(String v) {
        return v == null || v.isEmpty() || "null".equals(v) ? null : v;
    }

    /** A number field of the request; absent or unreadable is 0. */
    static double num(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(str(p, key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }
}
