/*
 * ViewModel that keeps Fragment instances by tag, along with the tag of the current one, so they
 * outlive configuration changes of the owner.
 */
package com.talvatec.live.model;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;

public class FragmentStateViewModel extends ViewModel {
    private final Map<String, Fragment> fragmentMap = new HashMap<>();
    private String currentFragmentTag;

    /**
     * Saving under an existing tag replaces the earlier fragment; getFragment returns null for an
     * unknown tag.
     */
    public void saveFragment(String tag, Fragment fragment) {
        fragmentMap.put(tag, fragment);
    }

    public Fragment getFragment(String tag) {
        return fragmentMap.get(tag);
    }

    public void setCurrentFragmentTag(String tag) {
        this.currentFragmentTag = tag;
    }

    public String getCurrentFragmentTag() {
        return currentFragmentTag;
    }
}
