package vn.com.mimenix.projectbase.adapter;

/**
 * Marks the paged adapters. Each declares its own view type constants.
 */
public interface AdapterConstant {
}
