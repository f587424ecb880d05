// Stands in for the backend's member-centre endpoints: addresses, trade log and recharge, levels, favourites, my reviews.
package com.dalvirex.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.dalvirex.server.ApiServer.map;

public class CenterApi {

    static void register(ApiServer s) {
        Store st = s.store;
        s.on("api/member/address/saveAddress", req -> {
            Store.Member m = req.member();
            Store.Address a;
            if (req.get("addressUid") != null) {
                a = address(m, req.get("addressUid"));
            } else {
                a = new Store.Address();
                a.uid = UUID.randomUUID().toString().replace("-", "");
                // With one address the list can't make it default, so the first one is.
                a.isDefault = m.addresses.isEmpty() ? "1" : "0";
                m.addresses.add(a);
            }
            a.contact = req.get("contact");
            a.telephone = req.get("telephone");
            a.address = req.get("address");
            a.addrDetail = req.get("addrDetail");
            return null;
        });
        s.on("api/member/address/findMyAddressList", req -> {
            List<Store.Address> list = new ArrayList<>();
            for (Store.Address a : req.member().addresses) {
                list.add("1".equals(a.isDefault) ? 0 : list.size(), a);
            }
            return list;
        });
        s.on("api/member/address/setDefault", req -> {
            Store.Member m = req.member();
            Store.Address chosen = address(m, req.get("addressUid"));
            for (Store.Address a : m.addresses) {
                a.isDefault = a == chosen ? "1" : "0";
            }
            return null;
        });
        s.on("api/member/address/deleteAddress", req -> {
            Store.Member m = req.member();
            Store.Address a = address(m, req.get("addressUid"));
            m.addresses.remove(a);
            if ("1".equals(a.isDefault) && !m.addresses.isEmpty()) {
                m.addresses.get(0).isDefault = "1";
            }
            return null;
        });
        s.on("api/member/trade/getMyTradeLog", req -> page(req.member().trades, req));
        s.on("api/member/trade/recharge", req -> {
            Store.Member m = req.member();
            double amount;
            try {
                amount = Double.parseDouble(req.get("amount"));
            } catch (RuntimeException e) {
                amount = 0;
            }
            if (!(amount > 0)) {
                throw new ApiError("请输入正确金额");
            }
            String orderSn = st.orderSn();
            st.recharges.put(orderSn, map("memberUid", m.uid, "amount", amount));
            return map("orderSn", orderSn);
        });
        s.on("api/member/trade/getMembershipLevalDiscount", req -> {
            req.member();
            return st.levels;
        });
        s.on("api/member/collect/getMyCollectShop", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String uid : req.member().collectShops) {
                Store.Shop shop = st.shop(uid);
                list.add(map("uid", shop.uid, "shopUid", shop.uid, "shopName", shop.shopName,
                        "shopImage", shop.shopImage, "distance", distance(req, shop),
                        "deliveryByPlatform", shop.deliveryByPlatform, "foodStar", shop.foodStar,
                        "monthSoldNum", shop.monthSoldNum, "startPrice", shop.startPrice,
                        "deliveryFee", shop.deliveryFee, "deliveryTime", shop.deliveryTime,
                        "activities", shop.activities));
            }
            return list;
        });
        s.on("api/member/comment/getMyComments", req -> {
            Store.Member m = req.member();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Shop shop : st.shops) {
                for (Store.Comment c : shop.comments) {
                    if (m.uid.equals(c.memberUid)) {
                        list.add(map("memberName", c.memberName, "headImage", c.headImage, "addTime", c.addTime,
                                "content", c.content, "reply", c.reply, "foodStar", c.foodStar,
                                "serviceStar", c.serviceStar,
                                "imagePathList", c.imagePathList == null ? List.of() : c.imagePathList));
                    }
                }
            }
            list.sort((a, b) -> ((String) b.get("addTime")).compareTo((String) a.get("addTime")));
            return page(list, req);
        });
    }

    private static Store.Address address(Store.Member m, String uid) {
        for (Store.Address a : m.addresses) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        throw new ApiError("地址不存在");
    }

    /** The page that pageNumber (1-based) and pageSize name. */
    private static <T> List<T> page(List<T> all, Request req) {
        int size = Integer.parseInt(req.get("pageSize"));
        int from = Math.min(all.size(), (Integer.parseInt(req.get("pageNumber")) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Km from the posted position to the shop, or "" when no position was posted. */
    private static String distance(Request req, Store.Shop shop) {
        try {
            return String.format("%.2f", Store.distanceKm(Double.parseDouble(req.get("latitude")),
                    Double.parseDouble(req.get("longitude")), shop.latitude, shop.longitude));
        } catch (RuntimeException e) {
            return "";
        }
    }
}
