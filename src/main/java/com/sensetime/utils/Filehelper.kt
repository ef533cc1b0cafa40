/*
 * Declares a class with a private constructor and no members.
 */
package com.sensetime.utils

class Filehelper private constructor()
