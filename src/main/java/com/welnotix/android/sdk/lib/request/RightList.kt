package com.welnotix.android.sdk.lib.request

import java.io.Serializable

/**
 *用户权益列表
 */
data class RightList (
    /**
     *用户权益列表
     */
     var items:List<PayLevelDialogInfo.EquitysDTO>
) :Serializable
