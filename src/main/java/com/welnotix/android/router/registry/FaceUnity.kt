/*
 * Route paths for the faceunity group, built by prefixing the group constant.
 */
package com.welnotix.android.router.registry

const val faceunity = "/faceunity"
const val BEAUTY_SERVICES = faceunity + "/MeMeBeautyServices"
