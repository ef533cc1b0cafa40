/*
 * List footer item carrying optional text, reporting item type 11.
 */
package com.welnotix.android.utils

class FooterItem : ItemType{
    var footerText:String? = null
    override fun getItemType(): Int {
        return 11
    }

}
