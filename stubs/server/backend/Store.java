/*
 * Backend replacement: a stand-in for the app's real HTTP API (see Backend_Server).
 * The in-memory state, seeded from seed_data.json, and the rules of every "user/..." path.
 * Each call returns the reply object (STATUS, MSG, user_block, DATA ...) built from the state.
 */
package backend;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import backend.Model.Address;
import backend.Model.Category;
import backend.Model.Country;
import backend.Model.Customer;
import backend.Model.Dish;
import backend.Model.Line;
import backend.Model.MainCategory;
import backend.Model.Message;
import backend.Model.Option;
import backend.Model.Order;
import backend.Model.Shop;
import backend.Model.Upload;

final class Store {

    static final String[] STATUSES = {"New", "Accepted", "Preparing", "Ready", "OnTheWay", "Delivered"};

    final Model.Seed seed;
    private final String base_url;
    private final Map<String, Customer> customers = new LinkedHashMap<>();
    private final Map<String, Shop> shops = new LinkedHashMap<>();
    private final Map<String, Dish> dishes = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Message> chat = new ArrayList<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Random random = new Random();
    private int last_id = 100;

    /** A reply that ends a call early (unknown customer, bad field ...). */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final transient Map<String, Object> reply;

        Fail(Map<String, Object> reply) {
            super(String.valueOf(reply.get("MSG")), null, false, false);
            this.reply = reply;
        }
    }

    Store(String seed_path, String base_url) throws IOException {
        this.base_url = base_url;
        try (Reader in = new InputStreamReader(new FileInputStream(seed_path), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Model.Seed.class);
        }
        for (Shop s : seed.shops) {
            shops.put(s.iShopID, s);
            for (MainCategory m : s.menu)
                for (Dish d : m.sub_menu) {
                    d.shop = s;
                    d.main = m;
                    dishes.put(d.iSubID, d);
                }
        }
        for (Customer c : seed.customers) {
            customers.put(c.iCustomerID, c);
            last_id = Math.max(last_id, Integer.parseInt(c.iCustomerID));
        }
    }

    // ---------------------------------------------------------------- tokens

    synchronized boolean is_app_key(String key) {
        return seed.app_key.equals(key);
    }

    synchronized String new_token() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return token;
    }

    synchronized boolean has_token(String token) {
        return token != null && tokens.contains(token);
    }

    synchronized Upload upload(String id) {
        return uploads.get(id);
    }

    // ---------------------------------------------------------------- dispatch

    /** Runs one "user/..." call; null when the path is unknown. */
    synchronized Map<String, Object> call(String path, Map<String, String> p, List<Upload> files) {
        try {
            switch (path) {
                case "user/get_country_list": return country_list();
                case "user/about_app": return text("About us", seed.about_html);
                case "user/terms_app": return text("Terms and conditions", seed.terms_html);
                case "user/register": return register(p);
                case "user/verifycode": return verify_code(p);
                case "user/resendverifycode": return resend_code(p);
                case "user/get_profile": return with_data(ok("Profile"), customer_json(customer(p.get("iCustomerID"))));
                case "user/updateProfile": return update_profile(p);
                case "user/logout": return logout(p);
                case "user/add_user_location": return add_location(p);
                case "user/get_user_location": return with_data(ok("Saved addresses"), customer(p.get("iCustomerID")).addresses);
                case "user/get_top_cat": return top_categories(p);
                case "user/get_restorant_list": return shop_list(p, null);
                case "user/get_restorant_listByCat": return shop_list(p, p.get("iTopID"));
                case "user/get_restorant_menu": return shop_menu(p);
                case "user/addToFavorites_list": return add_favourite(p);
                case "user/get_Favorites_list": return favourites(p);
                case "user/deleteFavorites_shop": return delete_favourites(p);
                case "user/addTocart": return add_to_cart(p);
                case "user/get_cart_info": return with_data(ok("Your cart"), cart_json(customer(p.get("iCustomerID"))));
                case "user/update_cart": return update_cart(p);
                case "user/delete_cart_item": return delete_cart_items(p);
                case "user/checkout_order": return checkout(p);
                case "user/get_Upcoming_order": return order_list(p, true);
                case "user/orderHistory": return order_list(p, false);
                case "user/resendOrder": return resend_order(p);
                case "user/get_driver_location": return driver_location(p);
                case "user/get_chat": return with_data(ok("Chat"), conversation(customer(p.get("iCustomerID")).iCustomerID));
                case "user/send_message": return send_message(p);
                case "user/uploadFoto": return upload_files(p, files);
                default: return null;
            }
        } catch (Fail f) {
            return f.reply;
        }
    }

    // ---------------------------------------------------------------- customer

    private Map<String, Object> register(Map<String, String> p) {
        String mobile = field(p, "vMobile");
        if (mobile.isEmpty()) throw fail(400, "Please enter your mobile number");
        Customer c = null;
        for (Customer x : customers.values()) if (x.vMobile.equals(mobile)) c = x;
        if (c != null && c.blocked()) throw blocked();
        if (c == null) {
            c = new Customer();
            c.iCustomerID = next_id();
            c.vMobile = mobile;
            c.eBlocked = "no";
            customers.put(c.iCustomerID, c);
        }
        c.vName = field(p, "vName");
        c.vEmail = field(p, "vEmail");
        c.iCountryID = field(p, "iCountryID");
        c.vDeviceToken = field(p, "vDeviceToken");
        c.eDeviceType = field(p, "eDeviceType");
        remember_position(c, p);
        c.iVerificationCode = new_code();
        c.eSmsVerified = "no";
        return with_data(ok("A verification code has been sent to " + mobile), customer_json(c));
    }

    private Map<String, Object> verify_code(Map<String, String> p) {
        String code = field(p, "iVerificationCode");
        for (Customer c : customers.values()) {
            if (!code.isEmpty() && code.equals(c.iVerificationCode)) {
                if (c.blocked()) throw blocked();
                c.eSmsVerified = "yes";
                c.iVerificationCode = "";
                return with_data(ok("Your mobile number is verified"), customer_json(c));
            }
        }
        return reply(400, "The verification code is not valid", null);
    }

    private Map<String, Object> resend_code(Map<String, String> p) {
        Customer c = customer(p.get("iCustomerID"));
        c.iVerificationCode = new_code();
        return with_data(ok("A new verification code has been sent to " + c.vMobile), customer_json(c));
    }

    private Map<String, Object> update_profile(Map<String, String> p) {
        Customer c = customer(p.get("iCustomerID"));
        if (field(p, "vName").isEmpty()) throw fail(400, "Please enter your name");
        c.vName = field(p, "vName");
        c.vEmail = field(p, "vEmail");
        return with_data(ok("Your profile has been updated"), customer_json(c));
    }

    /** Forgets the device token that register kept for this customer. */
    private Map<String, Object> logout(Map<String, String> p) {
        customer(p.get("iCustomerID")).vDeviceToken = "";
        return reply(200, "You have been logged out", null);
    }

    private Map<String, Object> add_location(Map<String, String> p) {
        Customer c = customer(p.get("iCustomerID"));
        Address a = new Address();
        a.iLocationID = next_id();
        a.iCustomerID = c.iCustomerID;
        a.iName = field(p, "iName");
        a.iAddress = field(p, "iAddress");
        a.Latitude = field(p, "Latitude");
        a.Longitude = field(p, "Longitude");
        a.iBuilding_name = field(p, "iBuilding_name");
        a.iFoor_No = field(p, "iFoor_No");
        a.iFlat_No = field(p, "iFlat_No");
        c.addresses.add(a);
        return with_data(ok("Your address has been saved"), a);
    }

    // ---------------------------------------------------------------- shops and favourites

    private Map<String, Object> top_categories(Map<String, String> p) {
        customer(p.get("iCustomerID"));
        List<Object> list = new ArrayList<>();
        for (Category k : seed.categories)
            list.add(map("iTopID", k.iTopID, "iName", k.iName, "iPic", image(k.image), "eStatus", "Active"));
        return with_data(ok("Categories"), list);
    }

    /** get_restorant_list (top_id null) and get_restorant_listByCat. */
    private Map<String, Object> shop_list(Map<String, String> p, String top_id) {
        Customer c = customer(p.get("iCustomerID"));
        final double[] at = remember_position(c, p);
        if (top_id != null && category(top_id) == null) throw fail(404, "Category not found");
        List<Shop> list = new ArrayList<>();
        for (Shop s : shops.values()) if (top_id == null || top_id.equals(s.iTopID)) list.add(s);
        if (at != null) list.sort(Comparator.comparingDouble(s -> km(at, s)));
        List<Object> data = new ArrayList<>();
        for (Shop s : list) data.add(shop_json(s, at));
        Map<String, Object> r = with_data(ok(list.isEmpty() ? "No restaurants found" : "Restaurants"), data);
        r.put("Cart_info", cart_info(c));
        return r;
    }

    private Map<String, Object> shop_menu(Map<String, String> p) {
        Customer c = customer(p.get("iCustomerID"));
        Shop s = shop(p.get("iShopID"));
        Map<String, Object> d = shop_json(s, c.position);
        d.put("is_favorites", c.favourites.contains(s.iShopID));
        List<Object> menu = new ArrayList<>();
        for (MainCategory m : s.menu) {
            List<Object> subs = new ArrayList<>();
            for (Dish x : m.sub_menu)
                subs.add(map("iSubID", x.iSubID, "iMeal_Name", x.iMeal_Name, "iImage", image(x.image),
                        "iMeal_Description", x.iMeal_Description, "iMeal_Price", String.valueOf(x.iMeal_Price),
                        "sizes", options_json(x.sizes), "extra", options_json(x.extra)));
            menu.add(map("iMainID", m.iMainID, "iShopID", s.iShopID, "iName", m.iName, "sub_menu", subs));
        }
        d.put("menu", menu);
        Map<String, Object> r = with_data(ok("Menu"), d);
        r.put("Cart_info", cart_info(c));
        return r;
    }

    private Map<String, Object> add_favourite(Map<String, String> p) {
        Customer c = customer(p.get("iCustomerID"));
        Shop s = shop(p.get("iShopID"));
        boolean added = c.favourites.add(s.iShopID);
        return ok(added ? s.vNameEn + " was added to your favourites" : s.vNameEn + " is already in your favourites");
    }

    private Map<String, Object> favourites(Map<String, String> p) {
        Customer c = customer(p.get("iCustomerID"));
        remember_position(c, p);
        return with_data(ok("Favourites"), favourites_json(c));
    }

    private Map<String, Object> delete_favourites(Map<String, String> p) {
        Customer c = customer(p.get("iCustomerID"));
        c.favourites.removeAll(ids(p.get("iShopIDs")));
        return with_data(ok("Removed from your favourites"), favourites_json(c));
    }

    // ---------------------------------------------------------------- cart

    private Map<String, Object> add_to_cart(Map<String, String> p) {
        Customer c = customer(p.get("iCustomerID"));
        Dish d = dishes.get(field(p, "iSubID"));
        if (d == null) throw fail(404, "This dish is no longer available");
        int qty = quantity(p);
        if (qty < 1) throw fail(400, "Please choose a quantity of at least 1");
        Line line = new Line();
        line.dish = d;
        line.note = field(p, "iNote");
        line.qty = qty;
        line.location_id = field(p, "iLocationID").isEmpty() ? d.shop.iLocationID : field(p, "iLocationID");
        choose_options(line, p.get("iSizeExtraID"));
        for (Line old : c.cart) {
            if (old.dish == d && old.note.equals(line.note) && old.sizes.equals(line.sizes) && old.extras.equals(line.extras)) {
                old.qty += qty;
                return with_data(ok(d.iMeal_Name + " was added to your cart"), cart_json(c));
            }
        }
        line.id = next_id();
        c.cart.add(line);
        return with_data(ok(d.iMeal_Name + " was added to your cart"), cart_json(c));
    }

    private Map<String, Object> update_cart(Map<String, String> p) {
        Customer c = customer(p.get("iCustomerID"));
        Line line = null;
        for (Line x : c.cart) if (x.id.equals(p.get("iCartID"))) line = x;
        if (line == null) throw fail(404, "This item is no longer in your cart");
        int qty = quantity(p);
        if (qty < 1) {
            c.cart.remove(line);
        } else {
            line.qty = qty;
            if (p.containsKey("iNote")) line.note = field(p, "iNote");
            if (p.containsKey("iSizeExtraID")) choose_options(line, p.get("iSizeExtraID"));
        }
        return with_data(ok("Your cart has been updated"), cart_json(c));
    }

    private Map<String, Object> delete_cart_items(Map<String, String> p) {
        Customer c = customer(p.get("iCustomerID"));
        List<String> ids = ids(p.get("iCartIDs"));
        c.cart.removeIf(x -> ids.contains(x.id));
        return with_data(ok("Removed from your cart"), cart_json(c));
    }

    private void choose_options(Line line, String id_list) {
        line.sizes = new ArrayList<>();
        line.extras = new ArrayList<>();
        double price = line.dish.iMeal_Price;
        for (String id : ids(id_list)) {
            Option o = option(line.dish.sizes, id);
            if (o != null) line.sizes.add(o);
            else if ((o = option(line.dish.extra, id)) != null) line.extras.add(o);
            else throw fail(400, "Unknown size or extra: " + id);
            price += o.iAmount;
        }
        line.unit_price = money(price);
    }

    // ---------------------------------------------------------------- orders

    /** One order per shop in the cart, each with the seed's delivery fee. */
    private Map<String, Object> checkout(Map<String, String> p) {
        Customer c = customer(p.get("iCustomerID"));
        if (c.cart.isEmpty()) throw fail(400, "Your cart is empty");
        double[] to = position(p.get("vLatitude"), p.get("vLongitude"));
        Map<Shop, Order> by_shop = new LinkedHashMap<>();
        for (Line line : c.cart) {
            Order o = by_shop.get(line.dish.shop);
            if (o == null) {
                o = new Order();
                o.id = next_id();
                o.customer_id = c.iCustomerID;
                o.shop = line.dish.shop;
                o.status = "New";
                o.created_at = now();
                o.comment = field(p, "tComment");
                o.building = field(p, "vBuilding");
                o.address = field(p, "vAddress");
                double[] point = to != null ? to : c.position != null ? c.position : new double[]{o.shop.vLatitude, o.shop.vLongitude};
                o.latitude = point[0];
                o.longitude = point[1];
                o.delivery_fee = seed.delivery_fee;
                by_shop.put(o.shop, o);
                orders.add(o);
            }
            o.lines.add(line);
        }
        c.cart.clear();
        List<Object> data = new ArrayList<>();
        for (Order o : by_shop.values()) data.add(order_json(o));
        return with_data(ok("Your order has been placed"), data);
    }

    private Map<String, Object> order_list(Map<String, String> p, boolean upcoming_only) {
        Customer c = customer(p.get("iCustomerID"));
        List<Object> data = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.customer_id.equals(c.iCustomerID) && !(upcoming_only && "Delivered".equals(o.status)))
                data.add(order_json(o));
        }
        return with_data(ok(upcoming_only ? "Upcoming orders" : "Order history"), data);
    }

    private Map<String, Object> resend_order(Map<String, String> p) {
        Order old = order(p.get("iOrderID"));
        customer(old.customer_id);
        Order o = new Order();
        o.id = next_id();
        o.customer_id = old.customer_id;
        o.shop = old.shop;
        o.status = "New";
        o.created_at = now();
        o.comment = old.comment;
        o.building = old.building;
        o.address = old.address;
        o.latitude = old.latitude;
        o.longitude = old.longitude;
        o.delivery_fee = old.delivery_fee;
        for (Line l : old.lines) {
            Line copy = new Line();
            copy.id = next_id();
            copy.dish = l.dish;
            copy.note = l.note;
            copy.qty = l.qty;
            copy.location_id = l.location_id;
            copy.sizes = new ArrayList<>(l.sizes);
            copy.extras = new ArrayList<>(l.extras);
            copy.unit_price = l.unit_price;
            o.lines.add(copy);
        }
        orders.add(o);
        return with_data(ok("Your order has been placed again"), order_json(o));
    }

    /** Driver at the shop until "OnTheWay", then moving straight to the delivery point (heading vBearing). */
    private Map<String, Object> driver_location(Map<String, String> p) {
        Order o = order(p.get("iOrderID"));
        customer(o.customer_id);
        double f = 0;
        if ("Delivered".equals(o.status)) f = 1;
        else if ("OnTheWay".equals(o.status))
            f = Math.min(1, (System.currentTimeMillis() - o.on_the_way_at) / (seed.driver_trip_seconds * 1000.0));
        double lat = o.shop.vLatitude + (o.latitude - o.shop.vLatitude) * f;
        double lng = o.shop.vLongitude + (o.longitude - o.shop.vLongitude) * f;
        return with_data(ok("Driver location"), map("iOrderID", o.id, "eStatus", o.status,
                "vLatitude", lat, "vLongitude", lng, "user_vLatitude", o.latitude, "user_vLongitude", o.longitude,
                "vBearing", bearing(o.shop.vLatitude, o.shop.vLongitude, o.latitude, o.longitude)));
    }

    /** The admin side's only door (for tests). */
    synchronized void set_order_status(String order_id, String status) {
        if (!Arrays.asList(STATUSES).contains(status))
            throw new IllegalArgumentException("Unknown status " + status + ", expected one of " + Arrays.toString(STATUSES));
        Order o = orders.stream().filter(x -> x.id.equals(order_id)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown order " + order_id));
        if ("OnTheWay".equals(status) && !status.equals(o.status)) o.on_the_way_at = System.currentTimeMillis();
        o.status = status;
    }

    // ---------------------------------------------------------------- chat and uploads

    private Map<String, Object> send_message(Map<String, String> p) {
        Customer c = customer(p.get("iFromID"));
        String type = field(p, "iType");
        List<String> image_ids = ids(p.get("iImageID"));
        if ("text".equals(type)) {
            if (field(p, "iText").isEmpty()) throw fail(400, "Please type a message");
        } else if ("file".equals(type)) {
            if (image_ids.isEmpty()) throw fail(400, "No image was sent");
            for (String id : image_ids) if (!uploads.containsKey(id)) throw fail(400, "Unknown image " + id);
        } else {
            throw fail(400, "Unknown message type " + type);
        }
        Message m = new Message();
        m.iChatID = next_id();
        m.iFromID = c.iCustomerID;
        m.iToID = field(p, "iToID").isEmpty() ? "0" : field(p, "iToID");
        m.iType = type;
        m.iText = field(p, "iText");
        m.iImageID = String.join(",", image_ids);
        m.tCreatedAt = now();
        chat.add(m);
        return with_data(ok("Message sent"), conversation(c.iCustomerID));
    }

    private List<Object> conversation(String customer_id) {
        List<Object> list = new ArrayList<>();
        for (Message m : chat) {
            if (!m.iFromID.equals(customer_id) && !m.iToID.equals(customer_id)) continue;
            List<String> urls = new ArrayList<>();
            for (String id : ids(m.iImageID)) urls.add(base_url + "uploads/" + id);
            list.add(map("iChatID", m.iChatID, "iFromID", m.iFromID, "iToID", m.iToID, "iType", m.iType,
                    "iText", m.iText, "iImageID", m.iImageID, "image", urls, "tCreatedAt", m.tCreatedAt));
        }
        return list;
    }

    private Map<String, Object> upload_files(Map<String, String> p, List<Upload> files) {
        Customer c = customer(p.get("iCustomerID"));
        List<Object> data = new ArrayList<>();
        for (Upload u : files) {
            if (!u.part_name.startsWith("chat_file")) continue;
            u.id = next_id();
            u.customer_id = c.iCustomerID;
            uploads.put(u.id, u);
            data.add(map("ID", u.id, "URL", base_url + "uploads/" + u.id));
        }
        if (data.isEmpty()) throw fail(400, "No file was received");
        return with_data(ok("Uploaded"), data);
    }

    // ---------------------------------------------------------------- reply parts

    private Map<String, Object> country_list() {
        List<Object> list = new ArrayList<>();
        for (Country k : seed.countries)
            list.add(map("iCountryID", k.iCountryID, "vCountryName", k.vCountryName,
                    "vCountryCode", k.vCountryCode, "vFlag", image(k.flag)));
        return with_data(reply(200, "Countries", null), list);
    }

    private Map<String, Object> text(String msg, String html) {
        Map<String, Object> r = reply(200, msg, null);
        r.put("about_txt", html);
        return r;
    }

    private static Map<String, Object> customer_json(Customer c) {
        return map("iCustomerID", c.iCustomerID, "vName", c.vName, "vEmail", c.vEmail, "iCountryID", c.iCountryID,
                "vMobile", c.vMobile, "iVerificationCode", c.iVerificationCode, "eSmsVerified", c.eSmsVerified,
                "eStatus", "Active", "eBlocked", c.blocked() ? "yes" : "no");
    }

    /** A shop as in the restaurant and favourite lists; "time" = preparation + 3 min per km. */
    private Map<String, Object> shop_json(Shop s, double[] from) {
        long minutes = s.prep_minutes + (from == null ? 0 : Math.round(km(from, s) * 3));
        return map("iShopID", s.iShopID, "iLocationID", s.iLocationID, "iTopID", s.iTopID,
                "vNameEn", s.vNameEn, "vNameAr", s.vNameAr, "iDescription", s.iDescription, "iRating", s.iRating,
                "time", minutes + " min", "iImage", image(s.image),
                "vLatitude", String.valueOf(s.vLatitude), "vLongitude", String.valueOf(s.vLongitude));
    }

    private List<Object> favourites_json(Customer c) {
        List<Object> list = new ArrayList<>();
        for (String id : c.favourites) list.add(shop_json(shops.get(id), c.position));
        return list;
    }

    private static List<Object> options_json(List<Option> options) {
        List<Object> list = new ArrayList<>();
        for (Option o : options)
            list.add(map("iSizeExtraID", o.iSizeExtraID, "vSizeExtraNameEng", o.vSizeExtraNameEng,
                    "vSizeExtraNameAr", o.vSizeExtraNameAr, "iAmount", String.valueOf(o.iAmount)));
        return list;
    }

    private Map<String, Object> line_json(Line l) {
        return map("iShopID", l.dish.shop.iShopID, "iLocationID", l.location_id, "iSubID", l.dish.iSubID,
                "iMainID", l.dish.main.iMainID, "iMain_Menu_name", l.dish.main.iName,
                "iMeal_Name", l.dish.iMeal_Name, "iNote", l.note, "iImage", image(l.dish.image),
                "iPrice", l.unit_price, "iTotal_Price", money(l.unit_price * l.qty),
                "size", options_json(l.sizes), "extra", options_json(l.extras));
    }

    private Map<String, Object> cart_json(Customer c) {
        List<Object> items = new ArrayList<>();
        Set<Shop> shops_in_cart = new HashSet<>();
        double sub_total = 0;
        for (Line l : c.cart) {
            Map<String, Object> item = line_json(l);
            item.put("iCartID", l.id);
            item.put("iQty", l.qty);
            items.add(item);
            shops_in_cart.add(l.dish.shop);
            sub_total += l.unit_price * l.qty;
        }
        double fee = seed.delivery_fee * shops_in_cart.size();
        return map("item_list", items, "total_item", total_items(c.cart), "subTotal", money(sub_total),
                "delivery_fee", money(fee), "Total", money(sub_total + fee),
                "iLocationID", c.cart.isEmpty() ? "" : c.cart.get(0).location_id);
    }

    private Map<String, Object> cart_info(Customer c) {
        Map<String, Object> cart = cart_json(c);
        return map("total_item", cart.get("total_item"), "Total", cart.get("Total"));
    }

    /** "Total" is the items' sum plus the delivery fee, which iDriverDeliveryCharge also gives apart. */
    private Map<String, Object> order_json(Order o) {
        List<Object> items = new ArrayList<>();
        double total = 0;
        for (Line l : o.lines) {
            Map<String, Object> item = line_json(l);
            item.put("iDetailID", l.id);
            item.put("iOrderID", o.id);
            item.put("iQty", String.valueOf(l.qty));
            items.add(item);
            total += l.unit_price * l.qty;
        }
        return map("iOrderID", o.id, "iShopID", o.shop.iShopID, "vNameEn", o.shop.vNameEn, "vNameAr", o.shop.vNameAr,
                "shop_mobile", o.shop.shop_mobile, "eStatus", o.status, "tComment", o.comment,
                "vBuilding", o.building, "vAddress", o.address,
                "vLatitude", String.valueOf(o.latitude), "vLongitude", String.valueOf(o.longitude),
                "total_item", String.valueOf(total_items(o.lines)), "Total", money(total + o.delivery_fee),
                "iDriverDeliveryCharge", o.delivery_fee, "tCreatedAt", o.created_at, "item_list", items);
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> reply(int status, String msg, String user_block) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("STATUS", status);
        r.put("MSG", msg);
        if (user_block != null) r.put("user_block", user_block);
        return r;
    }

    /** Success of a customer's call (user_block "no": blocked customers never get this far). */
    private static Map<String, Object> ok(String msg) {
        return reply(200, msg, "no");
    }

    private static Map<String, Object> with_data(Map<String, Object> r, Object data) {
        r.put("DATA", data);
        return r;
    }

    private static Fail fail(int status, String msg) {
        return new Fail(reply(status, msg, "no"));
    }

    private static Fail blocked() {
        return new Fail(reply(403, "Your account has been blocked. Please contact support.", "yes"));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private Customer customer(String id) {
        Customer c = id == null ? null : customers.get(id.trim());
        if (c == null) throw fail(404, "Unknown customer, please register again");
        if (c.blocked()) throw blocked();
        return c;
    }

    private Shop shop(String id) {
        Shop s = id == null ? null : shops.get(id.trim());
        if (s == null) throw fail(404, "Restaurant not found");
        return s;
    }

    private Order order(String id) {
        for (Order o : orders) if (o.id.equals(id == null ? "" : id.trim())) return o;
        throw fail(404, "Order not found");
    }

    private Category category(String id) {
        for (Category k : seed.categories) if (k.iTopID.equals(id)) return k;
        return null;
    }

    private static Option option(List<Option> options, String id) {
        for (Option o : options) if (o.iSizeExtraID.equals(id)) return o;
        return null;
    }

    private static String field(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        if (list != null) for (String s : list.split(",")) if (!s.trim().isEmpty()) ids.add(s.trim());
        return ids;
    }

    private static int quantity(Map<String, String> p) {
        try {
            return (int) Double.parseDouble(field(p, "iQty"));
        } catch (NumberFormatException e) {
            throw fail(400, "Please choose a quantity");
        }
    }

    private static int total_items(List<Line> lines) {
        int n = 0;
        for (Line l : lines) n += l.qty;
        return n;
    }

    private String image(String name) {
        return base_url + "images/" + name + ".png";
    }

    private String next_id() {
        return String.valueOf(++last_id);
    }

    private String new_code() {
        while (true) {
            String code = String.valueOf(1000 + random.nextInt(9000));
            boolean used = false;
            for (Customer c : customers.values()) used |= code.equals(c.iVerificationCode);
            if (!used) return code;
        }
    }

    /** vLatitude/vLongitude as a position; null when missing, unparseable or 0,0 (the app's default). */
    private static double[] position(String lat, String lng) {
        try {
            double a = Double.parseDouble(lat.trim()), b = Double.parseDouble(lng.trim());
            return a == 0 && b == 0 ? null : new double[]{a, b};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double[] remember_position(Customer c, Map<String, String> p) {
        double[] at = position(p.get("vLatitude"), p.get("vLongitude"));
        if (at != null) c.position = at;
        return at;
    }

    private static double km(double[] from, Shop s) {
        double f1 = Math.toRadians(from[0]), f2 = Math.toRadians(s.vLatitude);
        double df = f2 - f1, dl = Math.toRadians(s.vLongitude - from[1]);
        double a = Math.sin(df / 2) * Math.sin(df / 2) + Math.cos(f1) * Math.cos(f2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Initial bearing in degrees (0 = north, clockwise) from one point to another. */
    private static float bearing(double lat1, double lng1, double lat2, double lng2) {
        double f1 = Math.toRadians(lat1), f2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(f2);
        double x = Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
