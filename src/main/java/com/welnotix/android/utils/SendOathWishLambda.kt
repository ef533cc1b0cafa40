/*
 * A shared Int callback whose body is empty and ignores its argument.
 */
package com.welnotix.android.utils

object SendOathWishLambda : (Int) -> Unit {
    override fun invoke(it: Int) { }
}
