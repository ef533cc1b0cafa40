// Hands out the binder of each remote interface by its code (see RemoteBinderPool).
package com.welnotix.android;

interface IBinderPool {
    IBinder queryBinder(int binderCode);
}
