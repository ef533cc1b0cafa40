package com.welnotix.android.framework.support.im

import com.google.gson.reflect.TypeToken
import com.welnotix.android.cloudapi.result.LogUploadConfig

/**
 * Gson 反序列化 `List<LogUploadConfig>` 时使用的 TypeToken 子类。
 */
internal class FlintUploadConfigListType : TypeToken<List<LogUploadConfig>>()
