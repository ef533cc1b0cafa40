package com.welnotix.android.framework.utils;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

final class UserFeatherUtils$3 implements Animation.AnimationListener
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
        // Removal is posted to a later loop turn, so the container is not changed while it
        // delivers this callback.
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
