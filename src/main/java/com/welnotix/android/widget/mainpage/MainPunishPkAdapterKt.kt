/*
 * Declares the view-type id that MainPunishPkAdapter returns for every row.
 */
package com.welnotix.android.widget.mainpage

const val MAIN_PUNISHPK_PREVIEW = 1911
