/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.sensetime.model;

public class MediaItem {
}
