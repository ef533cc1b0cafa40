/*
 * Initializes the SmAntiFraud SDK with organization, app id, key and channel settings, but only in
 * the process whose name exactly matches the application id. getDeviceId reads the device id
 * straight from the SDK.
 */
package com.welnotix.android.utils.config

import android.content.Context
import com.ishumei.smantifraud.SmAntiFraud
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.utils.AndroidProcessUtils
import com.welnotix.android.utils.constant.KeyConfig

/**
 * 描述：数美设备初始化信息
 */
object SmAntiHelper {
    val APPLICATION_ID = "com.welnotix.android"


     fun initShuMei(context: Context) {
        val currProcessName = AndroidProcessUtils.getProcessName()
        // Processes whose name differs from APPLICATION_ID, such as ones with a colon suffix, skip
        // setup entirely.
        if (APPLICATION_ID == currProcessName) {
            val smOption = SmAntiFraud.SmOption()
            // 设置您的数美组织码
            smOption.setOrganization(KeyConfig.SHUMEI_ORGA)
            // 使用数美默认的渠道标识，可不进行设置
            smOption.setAppId("default")

            val ainfoKey = "smsdkshumeiorganizationflag" //这个参数是固定的
            smOption.setAinfoKey(ainfoKey)

            // The key string is passed to the SDK unchanged.
            val publicKey = "MIIDOzCCAiOgAwIBAgIBMDANBgkqhkiG9w0BAQUFADA4MQswCQYDVQQGEwJDTjENMAsGA1UECwwEQ05DQjEaMBgGA1UEAwwRZS5iYW5rLmVjaXRpYy5jb20wHhcNMTgwMjExMDg0NTIyWhcNMzgwMjA2MDg0NTIyWjA4MQswCQYDVQQGEwJDTjENMAsGA1UECwwEQ05DQjEaMBgGA1UEAwwRZS5iYW5rLmVjaXRpYy5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCkF+2AicVKj7SaHw3dbJt3i6fkL1WfLw1WRqe8r8Cc7qJOshaqNvCzW1qRX6E5H/umtl1Uj99V07uewUFk96xY/+s/GuBnbGoSrcu3OAHDgEGuY5atZo+umIk7LufAif2VUcNGY3nWxGcig20ExO/6nAf/G3Xxo4QL8fBdPG/prOXxSvtJiPls1Qg9zzSgAH+HMCAINMsuJmzDQiTt6Me8k7YHts+jWQF7KF25plITcW1Qmy3Aw8qYjVhbHn8KTAEeuQhmM5RS6KP1Hu71q4DYOWcx44QThSbiAYwG1JQBBwM8XnBfVYMpr6Qi0owibNYoZ/S6xwfRFGB0W1HeG9WfAgMBAAGjUDBOMB0GA1UdDgQWBBT0iLEXY9HIKNy5DG4d72l+R7Nf1zAfBgNVHSMEGDAWgBT0iLEXY9HIKNy5DG4d72l+R7Nf1zAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQB5MWz1RGFG537rJCtHp+LqxR9iJSFsHiW3ZoLIAeyD0oJ69RcL2gE/TNWmE9zYUkd9TdNtXqxlNPpj1P1/+x781neWnGou/n/XFS82T5S339X3DIjHc/IqOzwnxEOKH2V0NmK9iKgx6H05Q9MMvUXFsL3QK2hDMAVY28roRiC4S1yfJJaA08DfvXZf6cVx1xfWl+ks57+3knkoWap1rjwh1RdGk5ChPbzD0AnAcWTMWRCbjuJnttlmWZnI1I6mhcQUKUEMoj8sR8m11YJ5woscYPsIle/rJOOosuMghczD1vRcg3eLUaWn1A5rsBa82RyxhiuYocEQVX59Hy6v3npT"
            smOption.setPublicKey(publicKey)

            // The channel comes from the EnvironmentUtils in sdk.lib.util, not the one in this
            // package.
            smOption.setChannel(com.welnotix.android.sdk.lib.util.EnvironmentUtils.getBusinessChannel())
            // The SDK is created with BaseApplication.getApplication(); the context parameter is
            // not used here.
            SmAntiFraud.create(BaseApplication.getApplication() as Context, smOption)
        }
    }

    fun getDeviceId(): String = SmAntiFraud.getDeviceId()
}
