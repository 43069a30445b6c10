/*
 * Backend replacement: a stand-in for the app's real HTTP API (see Backend_Server).
 * The records it keeps in memory. Seed records are read by Gson from seed_data.json, so their
 * field names are that file's keys; the others are made at run time by Store.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

final class Model {

    private Model() {
    }

    /** The whole seed file. */
    static final class Seed {
        String app_key;
        double delivery_fee;
        int driver_trip_seconds;
        String about_html;
        String terms_html;
        List<Country> countries = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Shop> shops = new ArrayList<>();
        List<Customer> customers = new ArrayList<>();
    }

    static final class Country {
        String iCountryID, vCountryName, vCountryCode, flag;
    }

    static final class Category {
        String iTopID, iName, image;
    }

    static final class Shop {
        String iShopID, iLocationID, iTopID, vNameEn, vNameAr, iDescription, iRating, shop_mobile, image;
        double vLatitude, vLongitude;
        int prep_minutes;
        List<MainCategory> menu = new ArrayList<>();
    }

    static final class MainCategory {
        String iMainID, iName;
        List<Dish> sub_menu = new ArrayList<>();
    }

    static final class Dish {
        String iSubID, iMeal_Name, iMeal_Description, image;
        double iMeal_Price;
        List<Option> sizes = new ArrayList<>();
        List<Option> extra = new ArrayList<>();
        transient Shop shop;
        transient MainCategory main;
    }

    /** A size or an extra of a dish; its amount is added to the dish price. */
    static final class Option {
        String iSizeExtraID, vSizeExtraNameEng, vSizeExtraNameAr;
        double iAmount;
    }

    static final class Customer {
        String iCustomerID, vName, vEmail, vMobile, iCountryID, eSmsVerified, eBlocked;
        String iVerificationCode = "", vDeviceToken = "", eDeviceType = "";
        /** Last position the app sent (null = unknown); used for "time" where a request has none. */
        transient double[] position;
        transient List<Address> addresses = new ArrayList<>();
        transient LinkedHashSet<String> favourites = new LinkedHashSet<>();
        transient List<Line> cart = new ArrayList<>();

        boolean blocked() {
            return "yes".equalsIgnoreCase(eBlocked);
        }
    }

    /** A saved address; serialised as is (field names are the reply keys). */
    static final class Address {
        String iLocationID, iCustomerID, iName, iAddress, Latitude, Longitude, iBuilding_name, iFoor_No, iFlat_No;
    }

    /** A cart line, and once ordered, an order line. */
    static final class Line {
        String id, note, location_id;
        Dish dish;
        int qty;
        List<Option> sizes = new ArrayList<>();
        List<Option> extras = new ArrayList<>();
        /** Dish price plus chosen sizes and extras. */
        double unit_price;
    }

    static final class Order {
        String id, customer_id, comment, building, address, status, created_at;
        Shop shop;
        List<Line> lines = new ArrayList<>();
        double latitude, longitude, delivery_fee;
        /** When the status became "OnTheWay" (ms), 0 before. */
        long on_the_way_at;
    }

    static final class Message {
        String iChatID, iFromID, iToID, iType, iText, iImageID, tCreatedAt;
    }

    /** A multipart file part; once stored, an uploaded file. */
    static final class Upload {
        String id, customer_id, part_name, file_name, content_type;
        byte[] bytes;
    }
}
