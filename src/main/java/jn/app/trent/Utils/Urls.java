/*
 * Collects the backend's address, the header and key used to authenticate, the chat broadcast
 * action and the tags that label queued Volley requests. BASE_URL is a mutable static, so code
 * that reads it sees the latest value assigned. App_Test assigns it before each test.
 */
package jn.app.trent.Utils;

/**
 * Backend address, header names and the Volley request tags.
 */
public class Urls {

    /** Backend base URL, ending with "/". Set with -Dtrent.base_url=...; tests assign it directly. */
    public static String BASE_URL = System.getProperty("trent.base_url", "http://localhost:8585/");

    /**
     * Header name only; App_Test.post sends the default key as its value for the "key" call and
     * the returned token on every later call.
     */
    public static final String AUTHORIZATION_HEADER_KEY = "Authorization";

    /** The app's fixed key, sent only with the "key" call that returns the access token. */
    public static final String DEFAULT_ACCESS_TOKEN = "trent_default_app_key";

    /** Broadcast action telling Chat_Activity that a chat message arrived. */
    public static final String RECEIVER_CHAT = "jn.app.trent.RECEIVER_CHAT";

    // request tags (second argument of MyApplication.addToRequestQueue)
    public static final String GET_ACCESS_TOKEN_CONSTANT = "get_access_token";
    /**
     * Each tag marks one kind of call, so RequestQueue.cancelAll with it stops only that kind; two
     * calls sharing a value would be cancelled together.
     */
    public static final String REGISTER_CONSTANT = "register";
    public static final String GET_TERMS_AND_CONDITIONS = "get_terms_and_conditions";
    public static final String GET_ABOUT_US = "get_about_us";
    public static final String VERIFY_CODE = "verify_code";
    public static final String RESEND_CODE = "resend_code";
    public static final String ADD_HOME_OFFICE_ADDRESS = "add_home_office_address";
    public static final String GET_HOME_OFFICE_ADDRESS = "get_home_office_address";
    public static final String GET_SEARCH_DATA_CONSTANT = "get_search_data";
    public static final String GET_MENU_BY_RESTAURANT_CONSTANT = "get_menu_by_restaurant";
    public static final String GET_DASHBOARD_DETAIL_CONSTANT = "get_dashboard_detail";
    public static final String ADD_TO_FAVORITE = "add_to_favorite";
    public static final String ADD_TO_CART = "add_to_cart";
    public static final String GET_MY_CART_INFO = "get_my_cart_info";
    public static final String UPDATE_CART_CONSTANT = "update_cart";
    public static final String DELETE_FROM_CART = "delete_from_cart";
    public static final String BEGIN_CHECKOUT = "begin_checkout";
    public static final String GET_FAVORITE_LIST = "get_favorite_list";
    public static final String DELETE_FROM_FAVORITE = "delete_from_favorite";
    public static final String GET_UPCOMING_CONSTANT = "get_upcoming";
    public static final String GET_HISTORY_CONSTANT = "get_history";
    public static final String RESEND_ORDER_CONSTANT = "resend_order";
    public static final String GET_CHAT_DATA = "get_chat_data";
    public static final String SEND_CHAT_MESSAGE = "send_chat_message";
    public static final String UPLOAD_PHOTO = "upload_photo";
    public static final String GET_PROFILE = "get_profile";
    public static final String UPDATE_PROFILE = "update_profile";
    public static final String LOGOUT_CONSTANT = "logout";
    public static final String GET_COUNTRY_LIST = "get_country_list";
    /**
     * Tags are local labels on the Request object and are not sent to the backend.
     */
    public static final String GET_DRIVER_LOCATION = "get_driver_location";
}
