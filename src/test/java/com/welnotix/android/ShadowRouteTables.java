/*
 * Lists the fully qualified names of the classes that sit directly in one package. It searches
 * every class-path root that the test class loader returns for that package's folder. Directory
 * roots are listed on disk and jar roots are scanned entry by entry. All names go into one set, so
 * a class found under two roots appears once.
 */
package com.welnotix.android;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On a device ARouter finds its route tables (com.alibaba.android.arouter.routes) by reading the app's dex files. The
 * host JVM has no dex, so under Robolectric (robolectric.properties names this shadow) the same package's classes are
 * read from the class path.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class ShadowRouteTables {

    @Implementation
    protected static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> names = new HashSet<>();
        // Resource lookups take slash-separated paths, so com.alibaba.android.arouter.routes
        // becomes com/alibaba/android/arouter/routes.
        String folder = packageName.replace('.', '/');
        Enumeration<URL> places = ShadowRouteTables.class.getClassLoader().getResources(folder);
        while (places.hasMoreElements()) {
            URL place = places.nextElement();
            if ("file".equals(place.getProtocol())) {
                String[] files = new File(place.getPath()).list();
                // list() returns null when the path is not a readable directory, and such a root
                // then adds nothing.
                for (String file : files == null ? new String[0] : files) {
                    if (file.endsWith(".class")) {
                        names.add(packageName + "." + file.substring(0, file.length() - ".class".length()));
                    }
                }
            } else if ("jar".equals(place.getProtocol())) {
                JarFile jar = ((JarURLConnection) place.openConnection()).getJarFile();
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    String entry = entries.nextElement().getName();
                    // Keeps direct children only: for folder a/b, a/b/C.class passes, but
                    // a/b/c/D.class has another slash after the prefix and is skipped.
                    if (entry.startsWith(folder + "/") && entry.endsWith(".class") && entry.indexOf('/', folder.length() + 1) < 0) {
                        names.add(entry.substring(0, entry.length() - ".class".length()).replace('/', '.'));
                    }
                }
            }
        }
        return names;
    }
}
