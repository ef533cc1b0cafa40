/*
 * Base for actions that finish later: the one-argument call returns its input unchanged, and
 * subclasses put their work in the overload that also takes a CompletionHandler.
 */
package com.welnotix.android.hybrid.dsbridge.action

import com.welnotix.android.hybrid.CompletionHandler
import com.welnotix.android.hybrid.data.CallData

abstract class BaseAsyncAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        return callData
    }

    abstract fun call(callData: CallData<*>, handler: CompletionHandler<Any>): CallData<*>
}
