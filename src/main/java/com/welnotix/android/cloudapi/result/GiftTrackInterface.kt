package com.welnotix.android.cloudapi.result

/**
 * Requires implementers to expose a unique Long identifier for each record.
 */
interface GiftTrackInterface
{
    /**
     * 记录唯一 ID
     */
    fun getGiftTrackId(): Long
}
