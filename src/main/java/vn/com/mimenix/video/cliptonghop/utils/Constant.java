/*
 * Shared constants: action names, Bundle keys, type names and three numeric kinds. Code that
 * implements or references the interface reads them as static fields.
 */
package vn.com.mimenix.video.cliptonghop.utils;

public interface Constant {
    String ACTION_ACCOUNT_CHANGE = "clip_tonghop_changeaccount";
    String ACTION_LOGOUT = "clip_tong_hop_logout";
    String ACTION_UNREGISTER_PACKAGE = "clip_tong_hop_unregister_package";
    String ACTION_PLAY_VIDEO_FILM = "start play video film";
    String ACTION_PLAY = "start play";
    String ACTION_FULL_SCREEN = "full_screen";
    String ACTION_DRAGGABLE_CHANGE = "draggable_change";
    String ACTION_NOMAL_SCREEN = "nomal_screen";
    String ACTION_READ_NOTIFICATION = "readed_notification";
    String ACTION_CHANGE_PACKAGE = "change account package";
    String ANDROID = "android";
    /**
     * The view holders use KEY_ values as Bundle keys for Serializable items passed to detail
     * screens, so sender and receiver must use the same constant.
     */
    String KEY_VIDEO_DETAIL = "video_detail";
    String KEY_CHANEL = "chanel";
    String KEY_FILM_CHAP = "film_chap";
    String KEY_FILM_DETAIL = "film_detail";
    String KEY_IS_DIALOG = "is_dialog";
    String KEY_EVENT_DETAIL = "event_detail";
    String KEY_CATAGORY = "catagori";
    String KEY_COLLECTION_CATEGORY = "collection_category";
    /**
     * TYPE_ values are plain lowercase words, each different from the others.
     */
    String TYPE_CLIP = "clip";
    String TYPE_CHANEL = "channel";
    String TYPE_CATEGORY = "category";
    String TYPE_DETAIL = "detail";
    String TYPE_SEARCH = "search";
    String TYPE_SYSTEM = "system";
    String TYPE_UPDATE = "updateapp";
    String TYPE_EVENT = "event";
    String TYPE_COLLECTION = "collection";
    String TYPE_FILM = "film";
    String TYPE_FEEDBACK = "feedback";
    String TYPE_OTHER = "other";
    /**
     * Three distinct int codes, 0 to 2, for category, channel and collection.
     */
    int CATEGORY = 0;
    int CHANEL = 1;
    int COLLECTION = 2;
}
