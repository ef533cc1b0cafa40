// Stand-in for the Snake library's entry point: init keeps the application; pages marked @EnableDragToClose open and
// close as usual (the drag-to-close gesture is not drawn).
package com.youngfeng.snake;

import android.app.Application;

public final class Snake {
    private static Application sApplication;

    private Snake() {
    }

    public static void init(Application application) {
        if (application != null) {
            sApplication = application;
        }
    }
}
