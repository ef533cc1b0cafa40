package com.welnotix.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): the app under Robolectric as its host. Robolectric creates the Application the manifest
 * names (its onCreate runs, with the SDK stand-ins); this launches the manifest's launcher activity, agrees to
 * the first-start notice as a user would, lets each screen go on to the next one it starts, prints every
 * activity reached and draws it to target/start/. The servers are a closed port on this machine (api.host).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherGoesOnToMainOrSignIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The user grants what the app asks for, as on the permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        List<String> reached = new ArrayList<>();
        while (intent != null && reached.size() < 4) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            reached.add(type.getSimpleName());
            System.out.println("start: " + type.getName());
            agree(context);
            intent = null;
            // The splash waits for its timers: let the main looper run, a second at a time, until a screen starts another.
            for (int second = 0; second < 10 && intent == null; second++) {
                draw(activity, reached.size());
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                intent = shadowOf(activity).getNextStartedActivity();
                // A page outside the app (the system settings) is not followed.
                while (intent != null && intent.getComponent() == null) {
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
        }
        assertTrue(String.valueOf(reached), reached.contains("MainActivity") || reached.contains("EntryLoginActivity"));
    }

    /** Presses the positive button of the dialog on top (the first start's notice), if one shows. */
    private static void agree(Context context) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int id = context.getResources().getIdentifier("tvPositiveBut", "id", context.getPackageName());
        View button = dialog == null || !dialog.isShowing() || id == 0 ? null : dialog.findViewById(id);
        if (button != null) {
            button.performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    private static void draw(Activity activity, int step) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
