/*
 * A StreamChangeData subtype that adds no fields, only its own serialVersionUID.
 */
package com.welnotix.android.cloudapi.data;

public class StreamChangeCloseData extends StreamChangeData {
	private static final long serialVersionUID = 2770191287281668769L;
}
