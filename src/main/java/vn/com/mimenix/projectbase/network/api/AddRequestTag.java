package vn.com.mimenix.projectbase.network.api;

/**
 * Owner of a tag list (an activity or fragment). Requests queued with it have their tag recorded,
 * so the owner can cancel them all, for example in onDestroy.
 */
public interface AddRequestTag {
    AddRequestUtil getAddRequestTag();
}
