/*
 * Result page that the search screen can re-run with a new query string.
 */
package vn.com.mimenix.video.cliptonghop.search;

import vn.com.mimenix.projectbase.FragmentBase;

public abstract class SearchTabFragmentBase extends FragmentBase {

    public abstract void search(String query);
}
