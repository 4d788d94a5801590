/*
 * Holds the endpoint paths (such as "app/account") and the parameter names and type values that
 * the API classes put in requests. Fields of an interface are implicitly public static final, so
 * the mix of modifiers here changes nothing. Some values repeat under different names:
 * "cliprelated", "getfilmbycategory", "id" and "os" each appear twice.
 */
package vn.com.mimenix.video.cliptonghop.api;

public interface ApiConstant {

    /**
     * The endpoint that AccountApi uses for identify, login, logout and the password calls, with
     * the operation chosen by the type parameter.
     */
    String account = "app/account";

    String getSlideMenu = "app/media";

    String media = "media/";

    String getListMenu = "getSelectedMediaList";

    final String unregisterPackage = "unregisterPackage";
    final String registerPackage = "registerPackage";
    final String packageId = "package_id";
    /**
     * Used with type registerPackage or unregisterPackage plus package_id.
     */
    final String packageApi = "app/package";
    final String getListPackage = "getListPackage";
    final String LIST_FAVOURITE = "Listfavourite";
    final String UPDATE_FAVOURITE = "updatefavourite";
    final String UPDATE_STATUS_FAVOURITE = "updatestatusfavourite";
    final String LIST_NOTIFY = "listnotify";
    final String READ_NOTIFICATION = "readnotify";
    final String COUNT_NOTIFY_NEW = "countnotifynew";
    final String CHANEL_DETAIL = "channeldetail";
    final String GET_FILM_BUY_CATEGORY = "getfilmbycategory";
    final String GET_FILM_BUY_COLLECTION = "getfilmbycollection";
    final String GET_VIDEO_BUY_CATAGORY = "getvideobycategory";
    final String GET_VIDEO_BUY_COLLECTION = "getvideobycollection";
    final String GET_CATAGORY_FILM = "categoryfilmbyparent";
    final String GET_CATAGORY_VIDEO = "categoryclipbyparent";
    final String LIST_EVENT = "listevent";
    final String EVENT_DETAIL = "detailvent";
    final String GET_SLIDE_BUY_CHANEL = "getSlideByChannel";
    final String SLIDE_VIDEO_CHANEL = "cliphotbycategory";
    final String getHotMediaList = "getHotMediaList";

    final String gethome = "gethome";

    final String HISTORY_CLIP = "historyclip";
    final String HISTORY_FILM = "historyfilm";

    public static final String FEEDBACK = "feedback";
    public static final String CONTENT = "content";
    public static final String TYPE_NOTIFY = "device_subscribe";
    public static final String PARAM_NOTIFY_DEVICE_ID = "deviceid";
    public static final String PARAM_NOTIFY_REG_ID = "regid";
    public static final String PARAM_NOTIFY_PHONE = "phone";
    public static final String PARAM_NOTIFY_OS = "os";
    /**
     * Unlike the other paths, this one carries its whole query string inline.
     */
    public static final String GET_REGID = "media/?type=get_regid&regid=regid";
    public static final String CHECK_NOTIFY_ID = "account/checkInfoDevice";
    // API REGISTER CONETNT
    public static final String TYPE_FILM = "film";
    public static final String TYPE_CLIP = "clip";
    public static final String GET_CONTENT_REGISTER = "getContentRegister";

    public static final String PARAM_ID = "id";

    public static final String PARAM_KEYWORD = "keyword";
    public static final String PARAM_FAVOURITE = "favourite";

    /**
     * The four parameters that device validation sends to VALIDATE_DEVICE.
     */
    public static final String PARAM_HASH_KEY = "hash_key";
    public static final String PARAM_CLIENT_VERSION = "client_version";
    public static final String PARAM_CLIENT_PROFILE = "client_profile";
    public static final String PARAM_DEVICE_ID = "device_id";

    public static final String HOT_TAGS = "hottags";

    public static final String TYPE_CONTENT = "typecontent";

    public static final String URL_STREAMING_VIDEO = "urlstreamingclip";
    public static final String URL_STREAMING_FILM = "urlstreamingclipoffilm";
    /**
     * Step two of device validation; GET_RANDOM_KEY must be called first to get the key that goes
     * into the hash.
     */
    public static final String VALIDATE_DEVICE = "app/validate";
    public static final String GET_RANDOM_KEY = "app/get-public-key";
    public static final String TITLE = "title";

    /**
     * The key whose value picks the operation on shared endpoints, for example "login" or "logout"
     * on the account path.
     */
    public static final String PARAM_TYPE = "type";
    public static final String ID = "id";

    /**
     * PARAM_MSISDN and PARAM_PASS also serve as DataStore keys for the saved credentials, not only
     * as request parameter names.
     */
    String PARAM_MSISDN = "msisdn";
    /**
     * In requests this carries the encrypted password, while in DataStore the same key holds the
     * unencrypted one.
     */
    String PARAM_PASS = "pass-hash";
    String PARAM_OS = "os";
    String PARAM_OS_VERSION = "os_version";
    String PARAM_OLD_PASS = "old_pass_hash";
    String PARAM_NEW_PASS = "new_pass_hash";
    final String IDENTIFY = "identify";
    // Prefix of the device validation hash
    final String FIRST_PRIVATE = "YOUR_HASH_SALT";

    String GET_VIDEO_DETAIL = "clipdetail";
    String GET_FILM_DETAIL = "filmdetail";
    String GET_LIST_VIDEO_RELATED = "cliprelated";
    String GET_LIST_FILM_RELATED = "filmrelated";
    String GET_LIST_RELATED = "cliprelated";
    String GET_LIST_FILM_BUY_CATEGORY = "getfilmbycategory";

    String HOT_COLLECTION = "gethotcollection";

    String CAT_ID = "cat_id";
    String CLIP_ID = "clip_id";
    String FILM_ID = "film_id";
    String parentId = "parent_id";

    String CHECK_VIEW_CLIP = "checkviewclip";
    String CHECK_VIEW_FILM = "checkviewfilm";
    String BUY_FILM = "buyfilm";
    String BUY_CLIP = "buyclip";

    String SEARCH = "search";

    String SEARCH_SUGGEST_TAG = "get_search_suggest";

    String SUGGESTION_TYPE = "searchsuggestion";
    String UPLOAD_AVATAR = "app/upload-avatar";

    String COLLECTION_ID="collection_id";
}
