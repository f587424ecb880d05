// Stands in for the backend's local-service posts (express, errand, driver, home service, taxi): fees, payment, states.
package com.dalvirex.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.dalvirex.server.ApiServer.map;

/**
 * A post is a map of the detail bean's fields plus uid, memberUid, state, title, addTime.
 * States: "0" waiting to be accepted (editable), "1" accepted and priced, to pay, "2" paid,
 * "3" taken by a courier or driver (the member's QR code shows), "4" done.
 */
public class ServiceApi {

    static void register(ApiServer s) {
        Store st = s.store;
        int[] serial = {0};
        s.on("api/member/homeService/getGoodsType", req -> st.goodsTypes);
        s.on("api/member/homeService/getDriverType", req -> st.driverTypes);
        s.on("api/member/homeService/getServiceType", req -> st.serviceTypes);
        s.on("api/member/homeService/getTaxiFee", req -> map("taxiFee", taxiFee(req)));
        s.on("api/member/homeService/saveHomeDelivery", req -> {
            Store.TypeItem t = type(st.goodsTypes, req.get("goodsType"), "请选择物品类型");
            Map<String, Object> p = save(st, req, serial, "同城快递", "serviceTime", "cityName", "addressFrom",
                    "telephoneFrom", "contactFrom", "addressTo", "telephoneTo", "contactTo", "goodsType", "goodsName",
                    "worth", "weight");
            p.put("goodsTypeName", t.name);
            p.put("title", p.get("goodsName"));
            p.put("telephone", p.get("telephoneFrom"));
            return null;
        });
        s.on("api/member/homeService/saveHomeBuy", req -> {
            Map<String, Object> p = save(st, req, serial, "同城代购", "goodsName", "cityName", "budget", "buyAddress",
                    "addressTo", "telephone", "demand");
            p.put("title", p.get("goodsName"));
            return null;
        });
        s.on("api/member/homeService/saveHomeDriver", req -> {
            Store.TypeItem t = type(st.driverTypes, req.get("driverType"), "请选择代驾类型");
            Map<String, Object> p = save(st, req, serial, "同城代驾", "serviceTime", "driverType", "cityName",
                    "addressFrom", "addressTo", "carType", "telephone");
            p.put("driverTypeName", t.name);
            p.put("title", t.name);
            return null;
        });
        s.on("api/member/homeService/saveHomeService", req -> {
            Store.TypeItem t = type(st.serviceTypes, req.get("serviceType"), "请选择服务类型");
            Map<String, Object> p = save(st, req, serial, "同城服务", "serviceTime", "serviceType", "cityName",
                    "address", "content", "demand", "telephone");
            p.put("serviceTypeName", t.name);
            p.put("title", t.name);
            price(p, t.price);
            return null;
        });
        s.on("api/member/homeService/saveHomeTaxi", req -> {
            double fee = taxiFee(req);
            Map<String, Object> p = save(st, req, serial, "同城打车", "serviceTime", "cityName", "longitudeFrom",
                    "latitudeFrom", "addressFrom", "longitudeTo", "latitudeTo", "addressTo", "telephone");
            p.put("title", p.get("addressFrom") + " - " + p.get("addressTo"));
            price(p, fee);
            // The fare is known at once, so a taxi post is ready to pay.
            p.put("state", "1");
            return map("serviceUid", p.get("uid"), "orderSn", p.get("orderSn"), "taxiFee", fee);
        });
        s.on("api/member/homeService/getHomeServiceDetail", req -> mine(st, req));
        s.on("api/member/homeService/deleteHomeService", req -> {
            Map<String, Object> p = mine(st, req);
            if (inState(p, "2", "3")) {
                throw new ApiError("服务进行中，不能删除");
            }
            st.posts.remove(p);
            return null;
        });
        s.on("api/member/homeService/payByBalance", req -> {
            Map<String, Object> p = mine(st, req);
            toPay(p);
            st.payByBalance(req.member(), (String) p.get("orderSn"), Double.parseDouble((String) p.get("memberPayAmount")));
            p.put("state", "2");
            return "支付成功";
        });
        s.on("api/member/homeService/payOffLine", req -> {
            // The member pays the courier in person the amount the screen sends, which is kept.
            Map<String, Object> p = toPay(mine(st, req));
            p.put("state", "2");
            p.put("totalAmount", req.get("totalAmount"));
            return null;
        });
        s.on("api/member/homeService/getMyHomeServiceList", req -> {
            Store.Member m = req.member();
            List<String> states = Arrays.asList(String.valueOf(req.get("serviceState")).split(","));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> p : st.posts) {
                if (p.get("memberUid").equals(m.uid) && states.contains(p.get("state"))) {
                    rows.add(row(p));
                }
            }
            return rows;
        });
        s.on("api/member/homeService/getHomeServiceList", req -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> p : st.posts.subList(0, Math.min(10, st.posts.size()))) {
                rows.add(row(p));
            }
            return rows;
        });
    }

    /** The service side takes a waiting post ("0" to "1"); a post without a price of its own gets the quoted fee. */
    public static void accept(Store st, String uid, double fee) {
        synchronized (st) {
            Map<String, Object> p = post(st, uid, "0");
            if (p.get("deliveryFee") == null) {
                price(p, fee);
            }
            p.put("state", "1");
        }
    }

    /** A courier or driver takes a paid post ("2" to "3"); the member's QR code (a placeholder image) shows from then on. */
    public static void take(Store st, String uid) {
        synchronized (st) {
            Map<String, Object> p = post(st, uid, "2");
            try {
                p.put("qrcodeMember", st.saveUpload("qrcode", ".png", Files.readAllBytes(Store.DIR.resolve("placeholder.png"))));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            p.put("state", "3");
        }
    }

    /** The service is done ("3" to "4"). */
    public static void finish(Store st, String uid) {
        synchronized (st) {
            post(st, uid, "3").put("state", "4");
        }
    }

    /** Taxi fare: 8 元 for the first 3 km, then 2 元 a km, to the 角 (great-circle distance between the points). */
    static double taxiFee(Request req) {
        try {
            double km = Store.distanceKm(Double.parseDouble(req.get("latitudeFrom")), Double.parseDouble(req.get("longitudeFrom")),
                    Double.parseDouble(req.get("latitudeTo")), Double.parseDouble(req.get("longitudeTo")));
            return Math.round((8 + 2 * Math.max(0, km - 3)) * 10) / 10.0;
        } catch (NullPointerException | NumberFormatException e) {
            throw new ApiError("请选择出发地和目的地");
        }
    }

    /**
     * Creates a post of the member's, or changes one still waiting ("0") when serviceUid is sent, or a taxi post
     * still to pay ("1"), which the caller prices anew; copies the fields.
     */
    private static Map<String, Object> save(Store st, Request req, int[] serial, String type, String... fields) {
        Store.Member m = req.member();
        Map<String, Object> p;
        if (req.get("serviceUid") == null) {
            p = map("uid", String.valueOf(++serial[0]), "memberUid", m.uid, "type", type, "state", "0",
                    "orderSn", st.orderSn(), "addTime", Store.now());
            st.posts.add(0, p);
        } else {
            p = mine(st, req);
            boolean editable = inState(p, "0") || "同城打车".equals(type) && inState(p, "1");
            if (!editable || !type.equals(p.get("type"))) {
                throw new ApiError("订单状态已改变");
            }
        }
        for (String f : fields) {
            p.put(f, req.get(f));
        }
        return p;
    }

    private static Store.TypeItem type(List<Store.TypeItem> types, String uid, String msg) {
        for (Store.TypeItem t : types) {
            if (t.uid.equals(uid)) {
                return t;
            }
        }
        throw new ApiError(msg);
    }

    private static void price(Map<String, Object> p, double fee) {
        p.put("deliveryFee", String.format("%.2f", fee));
        p.put("discountAmount", "0.00");
        p.put("memberPayAmount", String.format("%.2f", fee));
    }

    private static Map<String, Object> toPay(Map<String, Object> p) {
        if (!inState(p, "1")) {
            throw new ApiError("订单状态已改变");
        }
        return p;
    }

    private static Map<String, Object> mine(Store st, Request req) {
        String memberUid = req.member().uid;
        for (Map<String, Object> p : st.posts) {
            if (p.get("uid").equals(req.get("serviceUid")) && p.get("memberUid").equals(memberUid)) {
                return p;
            }
        }
        throw new ApiError("订单不存在");
    }

    private static Map<String, Object> post(Store st, String uid, String state) {
        for (Map<String, Object> p : st.posts) {
            if (p.get("uid").equals(uid) && inState(p, state)) {
                return p;
            }
        }
        throw new ApiError("订单状态已改变");
    }

    private static boolean inState(Map<String, Object> p, String... states) {
        return Arrays.asList(states).contains(p.get("state"));
    }

    private static Map<String, Object> row(Map<String, Object> p) {
        return map("uid", p.get("uid"), "type", p.get("type"), "title", p.get("title"), "state", p.get("state"),
                "telephone", p.get("telephone"), "addTime", p.get("addTime"));
    }
}
