/*
 * Gson type token that keeps the List<WhoWear> element type for parsing at runtime.
 */
package com.valmenix.room.multiroom.view

import com.google.gson.reflect.TypeToken
import com.valmenix.room.multiroom.hat.WhoWear

class WhoWearListTypeToken : TypeToken<List<WhoWear>>()
