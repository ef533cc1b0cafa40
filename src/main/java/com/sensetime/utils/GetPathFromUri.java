/*
 * Declares an empty utility class with no fields or methods.
 */
package com.sensetime.utils;

public class GetPathFromUri {
}
