package vn.com.mimenix.projectbase.model;

/**
 * A width and height in pixels, and which of them a down-scaled image must keep.
 */
public class ViewSize {
    public enum RESIZE_BASE {
        WIDTH, HEIGHT, ALL
    }

    public int width;
    public int height;
    /**
     * ALL unless set, so both dimensions are kept.
     */
    public RESIZE_BASE resizeBase = RESIZE_BASE.ALL;

    public ViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
