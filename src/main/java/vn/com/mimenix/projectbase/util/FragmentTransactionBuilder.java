package vn.com.mimenix.projectbase.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Puts one fragment into a container. Setters return this so calls can be chained. The tag is
 * both the fragment's tag and the name of its back stack entry. Without setType the fragment is
 * added to the container.
 */
public class FragmentTransactionBuilder {
    public enum TransactionType {
        ADD, REPLACE
    }

    private final int containerViewId;
    private final FragmentManager fragmentManager;
    private final Fragment fragment;
    private String backStackTag;
    private TransactionType type = TransactionType.ADD;
    private boolean addToBackStack = false;

    public FragmentTransactionBuilder(int containerViewId, FragmentManager fragmentManager, Fragment fragment) {
        this.containerViewId = containerViewId;
        this.fragmentManager = fragmentManager;
        this.fragment = fragment;
    }

    public FragmentTransactionBuilder setAgument(Bundle bundle) {
        fragment.setArguments(bundle);
        return this;
    }

    public FragmentTransactionBuilder setBacktackTag(String backStackTag) {
        this.backStackTag = backStackTag;
        return this;
    }

    public FragmentTransactionBuilder setType(TransactionType type) {
        this.type = type;
        return this;
    }

    /**
     * Back then pops this transaction.
     */
    public FragmentTransactionBuilder addToBackStack() {
        this.addToBackStack = true;
        return this;
    }

    /**
     * State loss is allowed, so a screen opened while the activity is stopped (for example from
     * a push notification) is shown when it resumes instead of throwing.
     */
    public void commit() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (type == TransactionType.REPLACE) {
            transaction.replace(containerViewId, fragment, backStackTag);
        } else {
            transaction.add(containerViewId, fragment, backStackTag);
        }
        if (addToBackStack) {
            transaction.addToBackStack(backStackTag);
        }
        transaction.commitAllowingStateLoss();
    }
}
