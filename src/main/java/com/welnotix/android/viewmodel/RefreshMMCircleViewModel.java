/*
 * Holds one observable Integer so observers are told when setRefreshData publishes a new value;
 * setValue, which it uses, must be called on the main thread.
 */
package com.welnotix.android.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class RefreshMMCircleViewModel extends ViewModel {
    private MutableLiveData<Integer> mRefreshData = new MediatorLiveData<>();

    public MutableLiveData<Integer> getRefreshData() {
        return mRefreshData;
    }

    public void setRefreshData(Integer one) {
        getRefreshData().setValue(one);
    }
}
