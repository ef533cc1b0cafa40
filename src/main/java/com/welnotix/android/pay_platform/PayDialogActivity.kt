package com.welnotix.android.pay_platform
