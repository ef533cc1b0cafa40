/*
 * Single-method callback that accepts any number of values of any type.
 */
package com.welnotix.android.modules.socket;

public interface IOAcknowledge {

	public void ack(Object... args);

}
