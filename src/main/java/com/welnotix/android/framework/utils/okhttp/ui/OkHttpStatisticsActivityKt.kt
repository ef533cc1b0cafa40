package com.welnotix.android.framework.utils.okhttp.ui
