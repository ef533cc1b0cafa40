package com.welnotix.android.framework.support.im.message

/**
 * Implemented by message types whose display can be suppressed per message.
 */
interface MemeMessageTag {
    /**
     * 如果 true 则展示,否则不展示
     */
    fun canShow(): Boolean
}
