package com.sensetime.utils.gl.contract;

/**
 * Marks a beauty manager that hands out the frames it has processed.
 */
public interface IGetBufferCallback {
}
