// Stands in for the backend's order endpoints: checkout from the cart, the member's orders and their states, WeChat prepay, complaints, reviews; the shop's and courier's side as plain methods.
package com.dalvirex.server;

import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.TraceStandIn;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.dalvirex.server.ApiServer.map;

public class OrderApi {

    /** userOrderState: "0" unpaid, "1" paid or cash (waiting), "2" accepted, "3" refused, "4" in delivery, "5" done,
     *  "6" refused on delivery, "11" refund asked, "12" refunded, "13" refund refused. payType: "0" online, "3" cash, "4" balance. */
    public static class Order {
        public String orderSn, memberUid, shopUid, payType, state, isComment = "0", hopeArriveTime, remark, addTime;
        public String contact, telephone, address, predictArriveTime, deliveryManUid = "", deliverTime = "", confirmTime = "";
        public double foodAmount, packingAmount, deliveryFee, discountAmount, memberPayAmount;
        public final List<Map<String, Object>> items = new ArrayList<>();
        public List<Map<String, Object>> activities;
        public final List<Map<String, Object>> log = new ArrayList<>();
        public final List<Map<String, Object>> complaints = new ArrayList<>();
    }

    static void register(ApiServer s) {
        Store st = s.store;
        s.on("api/member/cart/getMyCartActivity", req -> {
            Store.Member m = req.member();
            Store.Shop shop = st.shop(req.get("shopUid"));
            List<Map<String, Object>> list = activities(st, m, shop, foodAmount(st, m, shop));
            return map("activityList", list, "foodDiscount", cut(list, 2), "memberDeliveryFee", shop.deliveryFee,
                    "memberDeliveryFeeDiscount", 0);
        });
        s.on("api/member/order/saveCartOrder", req -> {
            Store.Member m = req.member();
            Store.Shop shop = st.shop(req.get("shopUid"));
            Map<String, Integer> cart = st.cart(m, shop.uid);
            if (cart.isEmpty()) {
                throw new ApiError("购物车为空");
            }
            Store.Address a = m.addresses.stream().filter(x -> x.uid.equals(req.get("addressUid"))).findFirst()
                    .orElseThrow(() -> new ApiError("请选择收货地址"));
            String payType = req.get("payType");
            if (!Arrays.asList("0", "3", "4").contains(payType)) {
                throw new ApiError("请选择支付方式");
            }
            Order o = new Order();
            o.foodAmount = foodAmount(st, m, shop);
            o.activities = activities(st, m, shop, o.foodAmount);
            for (Map.Entry<String, Integer> e : cart.entrySet()) {
                Store.Food f = st.food(shop, e.getKey());
                o.items.add(map("foodName", f.foodName, "foodNum", e.getValue(), "foodPrice", f.price,
                        "foodDiscount", f.foodDiscount, "packingAmount", e.getValue(), "packingPrice", f.packingAmount));
                o.packingAmount += f.packingAmount * e.getValue();
            }
            o.packingAmount = round(o.packingAmount);
            o.deliveryFee = shop.deliveryFee;
            o.discountAmount = cut(o.activities, 1) + cut(o.activities, 2);
            o.memberPayAmount = Math.max(0, round(o.foodAmount + o.deliveryFee + o.packingAmount - o.discountAmount));
            o.orderSn = st.orderSn();
            if ("4".equals(payType)) {
                st.payByBalance(m, o.orderSn, o.memberPayAmount);
            }
            o.memberUid = m.uid;
            o.shopUid = shop.uid;
            o.payType = payType;
            o.state = "0".equals(payType) ? "0" : "1";
            o.hopeArriveTime = req.get("hopeArriveTime");
            o.remark = req.get("remark");
            o.addTime = Store.now();
            o.predictArriveTime = "0".equals(o.hopeArriveTime)
                    ? new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + shop.deliveryTime * 60000L))
                    : o.hopeArriveTime;
            o.contact = a.contact;
            o.telephone = a.telephone;
            o.address = a.address + a.addrDetail;
            log(o, "订单已提交", o.state.equals("0") ? "请在15分钟内完成支付" : "等待商家接单", "1");
            st.orders.add(o);
            cart.clear();
            return map("orderSn", o.orderSn);
        });
        s.on("api/member/order/getMyOrderList", req -> {
            Store.Member m = req.member();
            String filter = req.get("orderState");
            List<String> states = "-1".equals(filter) ? Arrays.asList("0", "1", "2", "3", "4", "5", "6")
                    : Arrays.asList(String.valueOf(filter).split(","));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Order o : st.orders) {
                if (o.memberUid.equals(m.uid) && states.contains(o.state)) {
                    Store.Shop shop = st.shop(o.shopUid);
                    rows.add(0, map("orderSn", o.orderSn, "shopUid", o.shopUid, "shopName", shop.shopName,
                            "shopImage", shop.shopImage, "addTime", o.addTime, "orderState", o.state,
                            "isComment", o.isComment, "payType", o.payType, "totalAmount", o.memberPayAmount,
                            "orderItem", o.items));
                }
            }
            int size = Integer.parseInt(req.get("pageSize"));
            int from = Math.min(rows.size(), (Integer.parseInt(req.get("pageNumber")) - 1) * size);
            return rows.subList(from, Math.min(rows.size(), from + size));
        });
        s.on("api/member/order/getOrderDetail", req -> {
            Order o = order(st, req);
            Store.Shop shop = st.shop(o.shopUid);
            return map("predictArriveTime", o.predictArriveTime,
                    "shopInfo", map("uid", shop.uid, "shopName", shop.shopName, "phone", shop.telephone,
                            "deliveryFee", o.deliveryFee),
                    "orderInfo", map("orderSn", o.orderSn, "userOrderState", o.state, "payType", o.payType,
                            "isComment", o.isComment, "deliveryType", shop.deliveryByPlatform,
                            "hopeArriveTime", o.hopeArriveTime, "deliverTime", o.deliverTime,
                            "confirmTime", o.confirmTime, "deliveryManUid", o.deliveryManUid, "contact", o.contact,
                            "telephone", o.telephone, "address", o.address, "remark", o.remark, "qrcodeMember", "",
                            "foodAmount", o.foodAmount, "packingAmount", o.packingAmount,
                            "discountAmount", o.discountAmount, "deliveryFeeBorne", o.deliveryFee,
                            "memberPayAmount", o.memberPayAmount, "orderActivityList", o.activities,
                            "orderItemList", o.items));
        });
        s.on("api/member/order/getOrdersLog", req -> order(st, req).log);
        s.on("api/member/order/cancelOrder", req -> {
            st.orders.remove(order(st, req, "0"));
            return null;
        });
        s.on("api/member/order/deleteOrder", req -> {
            Order o = order(st, req, "1");
            if (!"3".equals(o.payType)) {
                throw new ApiError("已支付的订单请申请退款");
            }
            st.orders.remove(o);
            return null;
        });
        s.on("api/member/order/applyForRefund", req -> {
            Order o = order(st, req, "1");
            if ("3".equals(o.payType)) {
                throw new ApiError("货到付款的订单无需退款");
            }
            o.state = "11";
            log(o, "申请退款", "退款申请已提交，等待商家处理", "1");
            return null;
        });
        s.on("api/member/order/remindOrder", req -> {
            log(order(st, req, "1", "2"), "催单", "已提醒商家尽快处理", "1");
            return null;
        });
        s.on("api/member/order/deliverSuccess", req -> {
            Order o = order(st, req, "2", "4");
            o.state = "5";
            o.confirmTime = Store.now();
            log(o, "订单已完成", "您已确认送达", "1");
            return null;
        });
        s.on("api/member/order/saveComplain", req -> {
            Order o = order(st, req);
            if (req.get("content") == null || req.get("content").isEmpty()) {
                throw new ApiError("请输入您的建议");
            }
            o.complaints.add(map("telephone", req.get("telephone"), "content", req.get("content"), "addTime", Store.now()));
            log(o, "投诉", req.get("content"), "1");
            return null;
        });
        s.on("api/member/comment/saveComment", req -> {
            Store.Member m = req.member();
            Order o = order(st, req, "5", "6");
            if (!"0".equals(o.isComment)) {
                throw new ApiError("该订单已评价");
            }
            Store.Comment c = new Store.Comment();
            c.memberUid = m.uid;
            c.orderSn = o.orderSn;
            c.memberName = m.name.isEmpty() ? m.phone : m.name;
            c.headImage = m.headImage;
            c.foodStar = Float.parseFloat(req.get("foodStar"));
            c.serviceStar = Float.parseFloat(req.get("serviceStar"));
            c.content = req.get("content");
            c.addTime = Store.now();
            c.imagePathList = new ArrayList<>();
            st.shop(o.shopUid).comments.add(c);
            o.isComment = "1";
            log(o, "已评价", "感谢您的评价", "1");
            return null;
        });
        s.on("api/member/pay/weixinPay", req -> {
            req.member();
            // Recharge and service orders are paid here too; a food order must still be unpaid.
            for (Order o : st.orders) {
                if (o.orderSn.equals(req.get("orderSn")) && !"0".equals(o.state)) {
                    throw new ApiError("订单状态已改变");
                }
            }
            return map("params", map("prepay_id", "wx" + Long.toHexString(st.random.nextLong())));
        });
    }

    /** The shop accepts a waiting order. */
    public static void accept(Store st, String orderSn) {
        synchronized (st) {
            Order o = find(st, orderSn, "1");
            o.state = "2";
            log(o, "商家已接单", "正在为您准备商品", "2");
        }
    }

    /** The shop refuses a waiting order; what was paid goes back to the balance. */
    public static void refuse(Store st, String orderSn) {
        synchronized (st) {
            Order o = find(st, orderSn, "1");
            o.state = "3";
            if (!"3".equals(o.payType)) {
                giveBack(st, o);
            }
            log(o, "商家拒绝接单", "3".equals(o.payType) ? "订单已取消" : "已退款至余额", "2");
        }
    }

    /** The shop hands an accepted order to a courier, whose track starts at the shop. */
    public static void dispatch(Store st, String orderSn, String courierUid) {
        synchronized (st) {
            Order o = find(st, orderSn, "2");
            Store.Shop shop = st.shop(o.shopUid);
            o.state = "4";
            o.deliveryManUid = courierUid;
            o.deliverTime = Store.now();
            try {
                long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.deliverTime).getTime() / 1000;
                TraceStandIn.record("d_" + courierUid, time, new LatLng(shop.latitude, shop.longitude));
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
            log(o, "商家已配送", "配送员正在配送", "3");
        }
    }

    /** The courier reports that the member refused to take the order. */
    public static void refusedOnDelivery(Store st, String orderSn) {
        synchronized (st) {
            Order o = find(st, orderSn, "4");
            o.state = "6";
            log(o, "拒绝接收", "用户拒绝接收", "3");
        }
    }

    /** The shop decides a refund request; an approved refund goes back to the balance. */
    public static void decideRefund(Store st, String orderSn, boolean approve) {
        synchronized (st) {
            Order o = find(st, orderSn, "11");
            o.state = approve ? "12" : "13";
            if (approve) {
                giveBack(st, o);
            }
            log(o, approve ? "退款成功" : "退款失败", approve ? "已退款至余额" : "商家拒绝退款", "2");
        }
    }

    private static void giveBack(Store st, Order o) {
        for (Store.Member m : st.members) {
            if (m.uid.equals(o.memberUid)) {
                m.money = round(m.money + o.memberPayAmount);
                // The app labels every row but a recharge 消费, so a refund shows as a negative one.
                st.trade(m, "3", o.orderSn, -o.memberPayAmount);
            }
        }
    }

    /** Items at their prices, as getMyCart totals them. */
    private static double foodAmount(Store st, Store.Member m, Store.Shop shop) {
        double total = 0;
        for (Map.Entry<String, Integer> e : st.cart(m, shop.uid).entrySet()) {
            total += st.food(shop, e.getKey()).price * e.getValue();
        }
        return round(total);
    }

    /** The shop's activities that apply: the new-user cut (no order yet), the highest cut reached, the gifts reached. */
    private static List<Map<String, Object>> activities(Store st, Store.Member m, Store.Shop shop, double foodAmount) {
        List<Map<String, Object>> list = new ArrayList<>();
        boolean newUser = st.orders.stream().noneMatch(o -> o.memberUid.equals(m.uid));
        Store.Activity best = null;
        for (int i = 0; i < shop.activities.size(); i++) {
            Store.Activity a = shop.activities.get(i);
            if (foodAmount < a.limitAmount || a.activityType == 1 && !newUser) {
                continue;
            }
            if (a.activityType == 2) {
                best = best == null || a.cutFee > best.cutFee ? a : best;
            } else {
                list.add(map("activityType", a.activityType, "activityUid", i + 1, "cutFee", a.cutFee, "name", a.name));
            }
        }
        if (best != null) {
            list.add(map("activityType", 2, "activityUid", shop.activities.indexOf(best) + 1, "cutFee", best.cutFee,
                    "name", best.name));
        }
        return list;
    }

    private static double cut(List<Map<String, Object>> activities, int type) {
        return activities.stream().filter(a -> a.get("activityType").equals(type))
                .mapToDouble(a -> (Double) a.get("cutFee")).sum();
    }

    /** The member's order named by orderSn, which must be in one of the states when any are given. */
    private static Order order(Store st, Request req, String... states) {
        Store.Member m = req.member();
        Order o = find(st, req.get("orderSn"), states);
        if (!o.memberUid.equals(m.uid)) {
            throw new ApiError("订单不存在");
        }
        return o;
    }

    private static Order find(Store st, String orderSn, String... states) {
        for (Order o : st.orders) {
            if (o.orderSn.equals(orderSn)) {
                if (states.length > 0 && !Arrays.asList(states).contains(o.state)) {
                    throw new ApiError("订单状态已改变");
                }
                return o;
            }
        }
        throw new ApiError("订单不存在");
    }

    private static void log(Order o, String title, String content, String userType) {
        o.log.add(map("uid", String.valueOf(o.log.size() + 1), "title", title, "addTime", Store.now(),
                "content", content, "userType", userType));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
