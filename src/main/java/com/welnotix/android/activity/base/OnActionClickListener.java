/*
 * Callback that receives the Action that was clicked, whatever its view type.
 */
package com.welnotix.android.activity.base;

public interface OnActionClickListener {
    public void onClick(final Action<?> action);
}
