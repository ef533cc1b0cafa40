/*
 * Empty abstract base holding an empty nested Config type.
 */
package com.welnotix.android.widget.live.bottom;

public abstract class AbstractPathAnimator {

    public static class Config {
    }
}
