/*
 * Base for actions that answer later through a CompletionHandler. The one-argument call returns
 * its input unchanged, so subclasses implement only the two-argument form.
 */
package com.welnotix.android.hybrid.action

import com.welnotix.android.hybrid.CompletionHandler
import com.welnotix.android.hybrid.data.CallData

abstract class BaseAsyncAction: BaseAction {

    abstract fun call(callData: CallData<*>, handler: CompletionHandler<Any>): CallData<*>

    override fun call(callData: CallData<*>): CallData<*> {
        return callData
    }
}
