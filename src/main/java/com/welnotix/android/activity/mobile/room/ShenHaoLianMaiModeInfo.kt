/*
 * Holds a mode number and three flags in a mutable object, starting at 0 and false, with plain
 * getters and setters.
 */
package com.welnotix.android.activity.mobile.room

class ShenHaoLianMaiModeInfo {
    /**
     * setMode stores any Int without range checks, so callers must supply valid modes.
     */
    private var mode = 0
        private var enabled: Boolean = false
        private var locked: Boolean = false
        private var muted: Boolean = false

        fun getMode(): Int {
            return mode
        }

        fun isEnabled(): Boolean {
            return enabled
        }

        fun isLocked(): Boolean {
            return locked
        }

        fun isMuted(): Boolean {
            return muted
        }

        fun setMuted(muted: Boolean) {
            this.muted = muted
        }

        fun setMode(mode: Int) {
            this.mode = mode
        }

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        fun setLocked(locked: Boolean) {
            this.locked = locked
        }
    }
