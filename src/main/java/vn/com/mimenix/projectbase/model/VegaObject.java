/*
 * An empty base type that VegaMediaObject extends, with no members.
 */
package vn.com.mimenix.projectbase.model;

public class VegaObject {
}
