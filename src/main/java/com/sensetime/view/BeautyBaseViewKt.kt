/*
 * Holds one top-level Int constant for the view package.
 */
package com.sensetime.view

val EFFECT_BEAUTY_TONE_CLEAR = 18
