/*
 * Holds fixed values that screens share: intent-extra values telling a screen who opened it, the
 * e-mail check, defaults for language and map centre, photo quality and order status names.
 */
package jn.app.trent.Utils;

/**
 * Shared constant values. Several String values are used as regexes with String.matches, so they
 * are plain literals without regex metacharacters.
 */
public class Constants {

    /** Intent extra key naming the screen that opened the next one. */
    public static final String FROM_WHERE = "from_where";

    /**
     * Possible values of the FROM_WHERE extra; they must stay distinct to tell the senders apart.
     */
    public static final String FROM_VERIFY = "from_verify";
    public static final String FROM_DASHBOARD = "from_dashboard";

    public static final String SELECT_FROM_MAP = "select_from_map";
    public static final String SELECT_FROM_MAP_POPUP = "select_from_map_popup";

    public static final String FROM_ABOUT_US = "from_about_us";
    public static final String FROM_TERMS = "from_terms";

    /** Whole-string e-mail regex for String.matches. */
    public static final String EMAIL_PATTERN = "[a-zA-Z0-9._%+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}";

    /**
     * Fallback returned by AppUtils.get_current_language when no language is stored.
     */
    public static final String LANGUAGE_ENGLISH = "en";

    /** Map centre used when no position is stored: Doha, Qatar. */
    public static final double LAT_DOHA = 25.2854;
    /**
     * Longitude paired with LAT_DOHA; the two are used together as one point.
     */
    public static final double LOG_DOHA = 51.5310;

    /** JPEG quality (0-100) of chat photos before upload. */
    public static final int IMAGE_COMPRESSION_RATIO = 80;

    // order eStatus values, also the push tags of order updates
    public static final String ORDER_STATUS_NEW_ORDER = "New";
    /**
     * With String.matches these plain literals act as whole-string, case-sensitive equality, so
     * "accepted" does not match ORDER_STATUS_ACCEPTED.
     */
    public static final String ORDER_STATUS_ACCEPTED = "Accepted";
    public static final String ORDER_STATUS_PREAPARING = "Preparing";
    public static final String ORDER_STATUS_READY = "Ready";
    public static final String ORDER_STATUS_WAY_TO_DROP = "OnTheWay";
}
