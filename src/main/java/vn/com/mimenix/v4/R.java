package vn.com.mimenix.v4;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f02007e;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
}
