// Stand-in for BackgroundLibrary's BackgroundFactory: a LayoutInflater factory that hands view creation to the factory set
// with setInterceptFactory (the AppCompat delegate), or leaves it to the inflater; bl_ attributes are not read.
package com.noober.background;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class BackgroundFactory implements LayoutInflater.Factory2 {
    private LayoutInflater.Factory interceptFactory;

    public void setInterceptFactory(LayoutInflater.Factory factory) {
        interceptFactory = factory;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return interceptFactory != null ? interceptFactory.onCreateView(name, context, attrs) : null;
    }
}
