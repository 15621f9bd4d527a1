/*
 * Base for pages that load when shown. setUserVisibleHint records isVisible and calls onVisible or
 * onInvisible, and onVisible calls the subclass's lazyLoad. lazyLoad runs each time the page
 * becomes visible, not once, so a page that must load only once needs its own check.
 */
package com.privavel.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.privavel.util.Logger;

/**
 * Base of the home screen's pages. The ViewPager's adapter tells each page whether it is the one
 * shown; isVisible follows that, and a page shown calls lazyLoad.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Null until a subclass assigns it.
     */
    public View view;
    public String title = "";
    public boolean isVisible;
    public Logger logger = Logger.getInstance();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super stored it, so it equals isVisibleToUser.
        if (getUserVisibleHint()) {
            isVisible = true;
            // The hint can arrive before onCreateView, so lazyLoad may run while view is still
            // null.
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    public void onVisible() {
        lazyLoad();
    }

    /**
     * Called when the page leaves the screen; pages that hide something then override it.
     */
    public void onInvisible() {
    }

    public abstract void lazyLoad();

    /**
     * Pages with a scroll view override these to move it to its start or its end.
     */
    public void scrollViewScrollUp() {
    }

    public void scrollViewScrollDown() {
    }
}
