// The main process's side, for the tools process: the signed-in user, notifications handed on to
// DataChangeNotification, and closing the PK room dialog.
package com.welnotix.android;

import android.os.Bundle;

interface IMainAidlInterface {
    String getUserId();
    void notifyDataChanged(in Bundle data);
    void hideRoomDialog();
}
