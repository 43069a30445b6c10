/*
 * Names every preference key in one place so that writers and readers agree. A key written into
 * the other store than its group changes whether logout clears it.
 */
package jn.app.trent.Utils;

/**
 * Keys of the two preference stores (see AppUtils). ACCESS_TOKEN, DEVICE_ID and LANGUAGE live in
 * the default store, which survives logout; every other key lives in the user's store.
 */
public class Pref {

    // default store (AppUtils.get_shared_preferences_default)
    public static final String ACCESS_TOKEN = "access_token";
    /**
     * Kept across logout, as it lives in the default store.
     */
    public static final String DEVICE_ID = "device_id";
    public static final String LANGUAGE = "language";

    // user's store (AppUtils.get_shared_preferences)
    public static final String IS_LOGIN = "is_login";
    /**
     * Cleared by AppUtils.logout_from_app together with the rest of this group.
     */
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_MOBILE_NO = "user_mobile_no";
    public static final String SMS_VERIFIED = "sms_verified";
    public static final String VERIFICATION_CODE = "verification_code";

    /** Current position as a String holding a double, written by LocationUpdateService. */
    public static final String LATITUDE = "latitude";
    /**
     * Written as "" plus a double, so the stored text is Double's string form, for example
     * "51.531".
     */
    public static final String LONGITUDE = "longitude";

    public static final String DASHBOARD_TITLE = "dashboard_title";

    // chosen delivery address
    public static final String LATITUDE_DELIVER = "latitude_deliver";
    /**
     * Kept apart from LATITUDE and LONGITUDE, so a new current position does not move the chosen
     * address.
     */
    public static final String LONGITUDE_DELIVER = "longitude_deliver";
    public static final String BUILDING_DELIVER = "building_deliver";
    public static final String ADDRESS_DELIVER = "address_deliver";
}
