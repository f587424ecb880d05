// Stands in for the backend's shop endpoints: banners, shop search, cities, a shop's menu, carts, favourites, comments.
package com.dalvirex.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.dalvirex.server.ApiServer.map;

public class ShopApi {

    static void register(ApiServer s) {
        Store st = s.store;
        s.on("api/member/buy/getIndexImages", req -> page(st.banners, req));
        s.on("api/member/buy/searchShops", req -> {
            String latText = req.get("latitude");
            String lonText = req.get("longitude");
            if (latText == null || latText.isEmpty() || lonText == null || lonText.isEmpty()) {
                throw new ApiError("定位失败");
            }
            double lat = Double.parseDouble(latText);
            double lon = Double.parseDouble(lonText);
            String type = req.get("shopType");
            String max = req.get("maxDistance");
            String min = req.get("minDistance");
            List<Store.Shop> found = new ArrayList<>();
            for (Store.Shop shop : st.shops) {
                double km = Store.distanceKm(lat, lon, shop.latitude, shop.longitude);
                if ((type == null || type.equals(shop.shopType))
                        && (!"1".equals(req.get("deliveryByPlatform")) || "1".equals(shop.deliveryByPlatform))
                        && (max == null || km <= Double.parseDouble(max))
                        && (min == null || km >= Double.parseDouble(min))) {
                    found.add(shop);
                }
            }
            Comparator<Store.Shop> order = Comparator.comparingDouble(
                    shop -> Store.distanceKm(lat, lon, shop.latitude, shop.longitude));
            if ("starLeval".equals(req.get("sortType")) && "desc".equals(req.get("orderBy"))) {
                order = Comparator.<Store.Shop>comparingDouble(shop -> -shop.foodStar).thenComparing(order);
            } else if ("starLeval".equals(req.get("sortType")) && "asc".equals(req.get("orderBy"))) {
                order = Comparator.<Store.Shop>comparingDouble(shop -> shop.foodStar).thenComparing(order);
            }
            found.sort(order);
            List<Object> rows = new ArrayList<>();
            for (Store.Shop shop : found) {
                rows.add(map("uid", shop.uid, "shopName", shop.shopName, "shopImage", shop.shopImage,
                        "distance", String.format("%.2f", Store.distanceKm(lat, lon, shop.latitude, shop.longitude)),
                        "deliveryByPlatform", shop.deliveryByPlatform, "foodStar", shop.foodStar,
                        "monthSoldNum", shop.monthSoldNum, "startPrice", shop.startPrice, "deliveryFee", shop.deliveryFee,
                        "deliveryTime", shop.deliveryTime, "activities", activities(shop)));
            }
            return page(rows, req);
        });
        s.on("api/common/getAllCity", req -> {
            List<Object> cities = new ArrayList<>();
            for (String name : st.cities) {
                cities.add(map("cityName", name));
            }
            return map("cityList", cities);
        });
        s.on("api/member/buy/getShopFoods", req -> {
            Store.Member m = req.member();
            Store.Shop shop = st.shop(req.get("shopUid"));
            List<Object> types = new ArrayList<>();
            for (Store.FoodType type : shop.foodsInfo) {
                List<Object> foods = new ArrayList<>();
                for (Store.Food f : type.foodList) {
                    foods.add(map("uid", f.uid, "foodName", f.foodName, "foodImg", f.foodImg, "price", f.price,
                            "foodDiscount", f.foodDiscount, "monthSoldNum", f.monthSoldNum));
                }
                types.add(map("name", type.name, "foodList", foods));
            }
            return map("isCollected", m.collectShops.contains(shop.uid) ? "1" : "0", "foodsInfo", types,
                    "shop", map("shopName", shop.shopName, "shopImage", shop.shopImage, "telephone", shop.telephone,
                            "address", shop.address, "shopDesc", shop.shopDesc, "officeStartTime", shop.officeStartTime,
                            "officeEndTime", shop.officeEndTime, "deliveryByPlatform", shop.deliveryByPlatform,
                            "startPrice", shop.startPrice, "deliveryFee", shop.deliveryFee),
                    "activities", activities(shop));
        });
        s.on("api/member/cart/getMyCart", req -> {
            Store.Member m = req.member();
            Store.Shop shop = st.shop(req.get("shopUid"));
            List<Object> items = new ArrayList<>();
            double total = 0;
            int count = 0;
            for (Map.Entry<String, Integer> e : st.cart(m, shop.uid).entrySet()) {
                Store.Food f = st.food(shop, e.getKey());
                int n = e.getValue();
                items.add(map("foodUid", f.uid, "foodName", f.foodName, "foodNum", n, "foodPrice", f.price,
                        "foodDiscount", f.foodDiscount, "packingAmount", f.packingAmount * n));
                total += f.price * n;
                count += n;
            }
            return map("cartItem", items, "totalAmount", Math.round(total * 100) / 100.0, "totalCount", count);
        });
        s.on("api/member/cart/updateCart", req -> {
            Store.Member m = req.member();
            String foodUid = req.get("foodUid");
            for (Store.Shop shop : st.shops) {
                for (Store.FoodType type : shop.foodsInfo) {
                    for (Store.Food f : type.foodList) {
                        if (f.uid.equals(foodUid)) {
                            Map<String, Integer> cart = st.cart(m, shop.uid);
                            int n = cart.getOrDefault(foodUid, 0) + Integer.parseInt(req.get("addNum"));
                            if (n > 0) {
                                cart.put(foodUid, n);
                            } else {
                                cart.remove(foodUid);
                            }
                            return null;
                        }
                    }
                }
            }
            throw new ApiError("菜品不存在");
        });
        s.on("api/member/cart/clearCart", req -> {
            st.cart(req.member(), st.shop(req.get("shopUid")).uid).clear();
            return null;
        });
        s.on("api/member/collect/collectShop", req -> {
            Store.Member m = req.member();
            String uid = st.shop(req.get("shopUid")).uid;
            if (m.collectShops.remove(uid)) {
                return new ApiServer.Answer("已取消收藏", null);
            }
            m.collectShops.add(uid);
            return new ApiServer.Answer("收藏成功", null);
        });
        s.on("api/member/buy/getShopComment", req -> {
            Store.Shop shop = st.shop(req.get("shopUid"));
            float food = 0, service = 0;
            int[] kinds = new int[3];
            List<Store.Comment> shown = new ArrayList<>();
            for (Store.Comment c : shop.comments) {
                food += c.foodStar;
                service += c.serviceStar;
                int kind = kind(c);
                kinds[kind]++;
                if ((req.get("sortType") == null || KINDS[kind].equals(req.get("sortType")))
                        && (!"1".equals(req.get("isOnlyWord")) || c.content != null && !c.content.isEmpty())) {
                    shown.add(c);
                }
            }
            int n = shop.comments.size();
            food = n == 0 ? 0 : oneDecimal(food / n);
            service = n == 0 ? 0 : oneDecimal(service / n);
            shown.sort(Comparator.comparing((Store.Comment c) -> c.addTime).reversed());
            List<Object> rows = new ArrayList<>();
            for (Object o : page(shown, req)) {
                Store.Comment c = (Store.Comment) o;
                rows.add(map("memberName", c.memberName, "headImage", c.headImage, "content", c.content,
                        "reply", c.reply, "addTime", c.addTime, "foodStar", c.foodStar, "serviceStar", c.serviceStar,
                        "imagePathList", c.imagePathList == null ? new ArrayList<>() : c.imagePathList));
            }
            return map("commentList", rows, "shopStar", map("allStar", oneDecimal((food + service) / 2),
                    "foodStar", food, "serviceStar", service, "commentNum", n,
                    "goodNum", kinds[0], "midNum", kinds[1], "badNum", kinds[2]));
        });
    }

    static final String[] KINDS = {"good", "mid", "bad"};

    /** A comment is good from 4 stars (mean of food and service), middling from 3, else bad. */
    static int kind(Store.Comment c) {
        float stars = (c.foodStar + c.serviceStar) / 2;
        return stars >= 4 ? 0 : stars >= 3 ? 1 : 2;
    }

    static float oneDecimal(float x) {
        return Math.round(x * 10) / 10f;
    }

    /** The page that pageNumber (from 1) and pageSize name; the whole list when they are absent. */
    static List<Object> page(List<?> all, Request req) {
        if (req.get("pageNumber") == null || req.get("pageSize") == null) {
            return new ArrayList<>(all);
        }
        int size = Integer.parseInt(req.get("pageSize"));
        int from = Math.min((Integer.parseInt(req.get("pageNumber")) - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    static List<Object> activities(Store.Shop shop) {
        List<Object> list = new ArrayList<>();
        for (Store.Activity a : shop.activities) {
            list.add(map("activityType", a.activityType, "description", a.description));
        }
        return list;
    }
}
