// Stand-in for a network library's coroutine Await: the type HttpExt's toResponse()/toParser() hand back; no caller awaits it.
package com.gaopeng.framework.utils.network.coroutines;

public interface Await<T> {
}
