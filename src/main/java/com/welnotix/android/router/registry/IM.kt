/*
 * Route paths for the IM group, built by prefixing the group constant.
 */
package com.welnotix.android.router.registry

const val im = "/rongclound"
const val IM_SERVICES = im + "/rongCloud/utils/ImServices"
