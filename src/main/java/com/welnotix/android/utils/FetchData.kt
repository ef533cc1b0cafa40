package com.welnotix.android.utils

// 用户与主播的图片、文案, 以及动画文案
data class FetchData(
    var imgUser: String,
    var imgAnchor: String,
    var textUser: String,
    var textAnchor: String,
    var vapText: String
)
