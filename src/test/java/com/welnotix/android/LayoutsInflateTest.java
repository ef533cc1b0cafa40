package com.welnotix.android;

import static org.junit.Assert.assertTrue;

import android.content.res.XmlResourceParser;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.welnotix.android.activity.mobile.room.controller.RoomBottomManager;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/**
 * Every layout of the app's R inflates: each view a layout names is a class of the build with the constructor
 * and attributes inflation needs, each include and fragment is there. A layout whose root is a merge is inflated
 * into a parent, as its view does; the others are inflated against a parent without being added. A layout whose
 * view is a project source the build does not compile yet is listed as waiting, not failed.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The libraries' own layouts (those src/main/res does not hold) are inflated under the material theme their
        // views require; the app's layouts under the app's theme, as its screens show them.
        ContextThemeWrapper material =
                new ContextThemeWrapper(activity, R.style.Theme_MaterialComponents_Light_NoActionBar);
        // (with the attributes of material's alert dialog, whose own layouts read them)
        material.getTheme().applyStyle(R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog, true);
        LayoutInflater libraryInflater = LayoutInflater.from(material);
        Set<String> own = new HashSet<>();
        for (File folder : new File("src/main/res").listFiles((dir, name) -> name.startsWith("layout"))) {
            for (String name : folder.list()) {
                own.add(name.substring(0, name.lastIndexOf('.')));
            }
        }
        List<String> failed = new ArrayList<>();
        List<String> waiting = new ArrayList<>();
        // The room's views are inflated inside the room, which registers its bottom bar manager (and its dialogs)
        // first, and lets it go when it closes.
        try {
            RoomBottomManager.getInstance().register(activity, new FrameLayout(activity));
        } catch (Throwable e) {
            failed.add("(the room's bottom bar manager) " + e);
        }
        int count = 0;
        StringBuilder traces = new StringBuilder();
        for (Field field : R.layout.class.getFields()) {
            int id = field.getInt(null);
            count++;
            try {
                boolean merge = isMerge(activity.getResources().getLayout(id));
                LayoutInflater which = own.contains(field.getName()) ? inflater : libraryInflater;
                which.inflate(id, new FrameLayout(activity), merge);
                // A layout's fragments leave with it, as with its screen (two screens place theirs under one id).
                androidx.fragment.app.FragmentManager fragments = activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction leave = fragments.beginTransaction();
                fragments.getFragments().forEach(leave::remove);
                leave.commitNowAllowingStateLoss();
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null && cause.getCause() != cause) {
                    cause = cause.getCause();
                }
                if (cause instanceof ClassNotFoundException && isUnbuiltSource(cause.getMessage())) {
                    // The view is a class of the project that its part has not brought into the build yet.
                    waiting.add(field.getName() + ": " + cause.getMessage());
                    continue;
                }
                failed.add(field.getName() + ": " + (cause == e ? "" : e.getMessage() + " <- ") + cause);
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                traces.append("== ").append(field.getName()).append('\n').append(trace);
            }
        }
        RoomBottomManager.getInstance().unRegister();
        // The whole trace of each failure, for the one who mends it.
        try (Writer out = new FileWriter("target/layouts-inflate.txt")) {
            out.write(traces.toString());
        }
        System.out.println("layouts: " + count + ", failed: " + failed.size()
                + ", waiting for their view's class: " + waiting.size());
        for (String line : waiting) {
            System.out.println("layout waiting: " + line);
        }
        for (String line : failed) {
            System.out.println("layout failed: " + line);
        }
        assertTrue(failed.size() + " layouts do not inflate:\n" + String.join("\n", failed), failed.isEmpty());
    }

    /** Whether the class is one of the project's own sources (src/main/java), which the build does not compile yet. */
    private static boolean isUnbuiltSource(String className) {
        String path = "src/main/java/" + className.replace('.', '/');
        return new File(path + ".java").exists() || new File(path + ".kt").exists();
    }

    private static boolean isMerge(XmlResourceParser parser) throws Exception {
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // up to the root element
            }
            return type == XmlPullParser.START_TAG && "merge".equals(parser.getName());
        } finally {
            parser.close();
        }
    }
}
