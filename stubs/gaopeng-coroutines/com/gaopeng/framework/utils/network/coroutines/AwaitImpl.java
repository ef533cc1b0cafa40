// Stand-in for a network library's AwaitImpl: holds the Retrofit call that HttpExt's toParser() wraps.
package com.gaopeng.framework.utils.network.coroutines;

import retrofit2.Call;

public class AwaitImpl<T> implements Await<T> {
    private final Call<T> call;

    public AwaitImpl(Call<T> call) {
        this.call = call;
    }
}
