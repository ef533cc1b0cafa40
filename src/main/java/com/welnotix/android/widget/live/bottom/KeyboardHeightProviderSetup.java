/*
 * On its first run, creates and starts a KeyboardHeightProvider for the bar and makes the bar its
 * observer; later runs change nothing. view must be set first, and its context must be an
 * Activity.
 */
package com.welnotix.android.widget.live.bottom;

import android.app.Activity;

import com.welnotix.android.widget.KeyboardHeightProvider;

class KeyboardHeightProviderSetup implements Runnable {
	AudioRoomOperControlBottomVew view;
	@Override
	public void run() {
		if (view.keyboardHeightProvider == null) {
			view.keyboardHeightProvider = new KeyboardHeightProvider(
					(Activity) view.getContext());
			view.keyboardHeightProvider.start();
			view.keyboardHeightProvider
					.setKeyboardHeightObserver(view);
		}
	}
}
