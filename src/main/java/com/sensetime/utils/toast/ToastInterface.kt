/*
 * Interface with no members, used as ToastHelper's type and the type of its delegate.
 */
package com.sensetime.utils.toast

interface ToastInterface {

}
