/*
 * Gson fills each field from the push message's data keys of the same names. Only tag has a
 * default, "", so a missing key leaves it ""; every other missing key leaves its field null.
 */
package jn.app.trent.Bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a push message's data map. The tag decides what the message is: "user_block",
 * "chat", or an order status; a message without one keeps the empty tag.
 */
public class Bean_Of_Notification_Received {
@SerializedName("tag")
private String tag = "";

@SerializedName("message")
private String message;

@SerializedName("title")
private String title;

@SerializedName("shop_name")
private String shop_name;

/**
 * Kept as a String, as the push data sends it.
 */
@SerializedName("order_id")
private String order_id;

@SerializedName("shop_mobile")
private String shop_mobile;

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getShop_mobile() {
        return shop_mobile;
    }
}
