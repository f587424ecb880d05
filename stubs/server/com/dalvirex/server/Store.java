// Stands in for the backend's database: the seed data (stubs/server/seed.json) and what members do, in memory.
package com.dalvirex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    static final Path DIR = Paths.get(System.getProperty("user.dir"), "stubs", "server");

    public String memberHeadImage;
    public List<Shop> shops;
    public List<Banner> banners;
    public List<String> cities;
    public List<TypeItem> serviceTypes;
    public List<TypeItem> driverTypes;
    public List<TypeItem> goodsTypes;
    public List<Level> levels;

    public final transient List<Member> members = new ArrayList<>();
    /** The last code sent to each phone, and the phones whose code was checked since. */
    public final transient Map<String, String> codes = new HashMap<>();
    public final transient Set<String> checkedPhones = new HashSet<>();
    /** Local-service posts (ServiceApi), newest first. */
    public final transient List<Map<String, Object>> posts = new ArrayList<>();
    public final transient List<Map<String, Object>> opinions = new ArrayList<>();
    /** Carts by memberUid + "/" + shopUid: foodUid to count, in the order first added. */
    public final transient Map<String, LinkedHashMap<String, Integer>> carts = new HashMap<>();
    /** Recharge orders awaiting online payment, by orderSn: memberUid and amount. */
    public final transient Map<String, Map<String, Object>> recharges = new HashMap<>();
    public final transient List<OrderApi.Order> orders = new ArrayList<>();
    public final transient SecureRandom random = new SecureRandom();
    private final transient Map<String, byte[]> uploads = new HashMap<>();
    private transient Set<String> seededImages;
    private transient byte[] placeholder;
    private transient int serial;

    public static class Shop {
        public String uid, shopName, shopImage, shopType, deliveryByPlatform, telephone, address;
        public String officeStartTime, officeEndTime, shopDesc;
        public double latitude, longitude, foodStar, serviceStar, startPrice, deliveryFee;
        public int monthSoldNum, deliveryTime;
        public List<Activity> activities;
        public List<FoodType> foodsInfo;
        public List<Comment> comments;
    }

    /** activityType 1 new-user cut, 2 cut of cutFee from limitAmount up, 3 gift from limitAmount up. */
    public static class Activity {
        public int activityType;
        public String name, description;
        public double cutFee, limitAmount;
    }

    public static class FoodType {
        public String name;
        public List<Food> foodList;
    }

    public static class Food {
        public String uid, foodName, foodImg;
        public double price, foodDiscount, packingAmount;
        public int monthSoldNum;
    }

    public static class Comment {
        public String memberName, headImage, content, reply, addTime, memberUid, orderSn;
        public float foodStar, serviceStar;
        public List<String> imagePathList;
    }

    public static class Banner {
        public String uid, imagePath;
    }

    public static class TypeItem {
        public String uid, name;
        public double price;
    }

    public static class Level {
        public String membershipType, limitAmount;
        public double discount;
    }

    public static class Member {
        public String uid, phone, password, name = "", headImage, accessId, channelId;
        public String level = "0";
        public double money;
        public final List<String> collectShops = new ArrayList<>();
        public final List<Address> addresses = new ArrayList<>();
        /** The trade log: tradeType ("1" recharge, "2" payment, "3" refund, a negative amount), orderSn, amount, addTime. */
        public final List<Map<String, Object>> trades = new ArrayList<>();
    }

    public static class Address {
        public String uid, contact, telephone, address, addrDetail, isDefault = "0";
    }

    public Shop shop(String uid) {
        for (Shop shop : shops) {
            if (shop.uid.equals(uid)) {
                return shop;
            }
        }
        throw new ApiError("店铺不存在");
    }

    public Food food(Shop shop, String uid) {
        for (FoodType type : shop.foodsInfo) {
            for (Food food : type.foodList) {
                if (food.uid.equals(uid)) {
                    return food;
                }
            }
        }
        throw new ApiError("菜品不存在");
    }

    public LinkedHashMap<String, Integer> cart(Member m, String shopUid) {
        return carts.computeIfAbsent(m.uid + "/" + shopUid, k -> new LinkedHashMap<>());
    }

    /** Takes a balance payment from the member and logs it; refuses when the balance is short. */
    public void payByBalance(Member m, String orderSn, double amount) {
        if (m.money < amount) {
            throw new ApiError("余额不足");
        }
        m.money -= amount;
        trade(m, "2", orderSn, amount);
    }

    public void trade(Member m, String tradeType, String orderSn, double amount) {
        m.trades.add(0, ApiServer.map("tradeType", tradeType, "orderSn", orderSn,
                "amount", String.format("%.2f", amount), "addTime", now()));
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A new order number: the time and a serial. */
    public String orderSn() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++serial);
    }

    static Store load() {
        try {
            String json = Files.readString(DIR.resolve("seed.json"));
            Store s = ApiServer.GSON.fromJson(json, Store.class);
            s.placeholder = Files.readAllBytes(DIR.resolve("placeholder.png"));
            s.seededImages = new HashSet<>();
            collectImages(JsonParser.parseString(json), s.seededImages);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void collectImages(JsonElement e, Set<String> out) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(entry -> collectImages(entry.getValue(), out));
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(item -> collectImages(item, out));
        } else if (e.isJsonPrimitive() && e.getAsString().endsWith(".png")) {
            out.add(e.getAsString());
        }
    }

    /** An uploaded image, the placeholder for a seeded image path, else null. */
    public byte[] image(String path) {
        byte[] data = uploads.get(path);
        return data != null ? data : seededImages.contains(path) ? placeholder : null;
    }

    /** Keeps an uploaded file and answers the path it is served under (below /upload/). */
    public String saveUpload(String dir, String fileName, byte[] data) {
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String path = dir + "/" + (uploads.size() + 1) + ext;
        uploads.put(path, data);
        return path;
    }

    public Member memberByPhone(String phone) {
        for (Member m : members) {
            if (m.phone.equals(phone)) {
                return m;
            }
        }
        return null;
    }

    public Member memberByAccessId(String accessId) {
        for (Member m : members) {
            if (m.accessId.equals(accessId)) {
                return m;
            }
        }
        return null;
    }

    public Member addMember(String phone, String password) {
        Member m = new Member();
        m.uid = String.valueOf(members.size() + 1);
        m.phone = phone;
        m.password = password;
        m.headImage = memberHeadImage;
        m.accessId = UUID.randomUUID().toString().replace("-", "");
        members.add(m);
        return m;
    }

    /** Great-circle distance in km. */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
