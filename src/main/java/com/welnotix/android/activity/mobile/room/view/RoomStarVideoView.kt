/*
 * Named audit status codes shared within this package.
 */
package com.welnotix.android.activity.mobile.room.view

/*
 * 1-审核不通过 3-审核中
 */
const val AUDIT_STATUS_AUDITING = 3

const val AUDIT_STATUS_REJECTED = 1
