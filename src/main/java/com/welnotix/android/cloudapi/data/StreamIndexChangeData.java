/*
 * A StreamChangeData subtype that adds no fields, only its own serialVersionUID.
 */
package com.welnotix.android.cloudapi.data;

public class StreamIndexChangeData extends StreamChangeData {
    private static final long serialVersionUID = 2480191408318392414L;

}
