package com.welnotix.android.widget.live

// 这里是作为实现承载判断机制的钩子类
interface FeedMessageInterceptor {
    // 参数为当前的消息, 返回是否消费掉本次事件
    fun intercept(message: Any?): Boolean
}
