/*
 * Holds one cached view with its layout, context and reuse flag.
 */
package com.welnotix.android.optkit.asyncview

import android.view.View

class AsyncViewRecoder {

    var layoutId = 0

    var view: View? = null

    var viewContext: AsyncViewContext? = null

    var needReuse = false



}
