/*
 * Declares an empty interface with no methods, usable only as a marker type.
 */
package com.sensetime.model.config;

public interface StickerState {
}
