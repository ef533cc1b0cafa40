/*
 * Serializable holder of one private BeautyBaseData value with no accessors; the fixed
 * serialVersionUID keeps its stream format stable.
 */
package com.sensetime.data;

import java.io.Serializable;

public class BeautyData implements Serializable {

    private static final long serialVersionUID = 9098781934476561361L;

    private BeautyBaseData folter;
}
