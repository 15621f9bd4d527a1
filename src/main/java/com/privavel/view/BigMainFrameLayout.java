/*
 * Subclass that adds nothing of its own: both constructors pass straight to SmallMainFrameLayout,
 * and the two-argument one is the one inflation from XML calls.
 */
package com.privavel.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Large tile of the home pages: the same name over a rounded poster as SmallMainFrameLayout; its
 * size comes from the page layout that holds it.
 */
public class BigMainFrameLayout extends SmallMainFrameLayout {

    public BigMainFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigMainFrameLayout(Context context) {
        super(context);
    }
}
