// Stand-in for RongCloud IM kit's IAudioPlayListener: told when a voice clip starts, stops or ends.
package io.rong.imkit.manager;

import android.net.Uri;

public interface IAudioPlayListener {
    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}
