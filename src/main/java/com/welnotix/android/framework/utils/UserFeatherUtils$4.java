package com.welnotix.android.framework.utils;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

final class UserFeatherUtils$4 implements Animation.AnimationListener
{
    ViewGroup container;
    ImageView imageView;

    @Override
    public void onAnimationStart(Animation animation)
    {

    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Removing the view is deferred by posting, keeping the container unchanged during this
        // animation end callback.
        container.post(new Runnable()
        {
            @Override
            public void run()
            {
                container.removeView(imageView);
            }
        });

    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {

    }
}
