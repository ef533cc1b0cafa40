/*
 * Carries a channel name plus an optional untyped payload, which stays null unless the second
 * constructor supplies it.
 */
package com.welnotix.android.utils.eventbus

class MultipleEvent(var eventName:String){


    var eventParam:Any?=null

    constructor(eventName: String,eventParam:Any?):this(eventName){
        this.eventParam=eventParam
    }


}
