package vn.com.mimenix.vclip;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
