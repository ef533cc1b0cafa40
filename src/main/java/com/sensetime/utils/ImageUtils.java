/*
 * Declares an empty utility class carrying an instrumentation annotation.
 */
package com.sensetime.utils;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public class ImageUtils {
}
