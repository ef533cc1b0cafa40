/*
 * Exercises ToolFileUtils' copying and folder clearing on a JUnit temporary folder, with no
 * Android runtime. The copy test first writes into a target whose parent folders do not exist yet.
 * It then copies again after the source changes, and checks that false comes back on bad input.
 */
package com.welnotix.android.framework.utils.okhttp.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ToolFileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copyReplacesTheTargetAndCreatesItsFolders() throws IOException {
        File source = tmp.newFile("a.txt");
        Files.write(source.toPath(), "new".getBytes(StandardCharsets.UTF_8));
        File target = new File(tmp.getRoot(), "x/y/b.txt");
        assertTrue(ToolFileUtils.INSTANCE.copyFile(source, target));
        assertArrayEquals("new".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(target.toPath()));

        // The second content, "2", is shorter than "new", so the exact-match check shows the
        // target is replaced rather than overwritten in place with leftover bytes.
        Files.write(source.toPath(), "2".getBytes(StandardCharsets.UTF_8));
        assertTrue(ToolFileUtils.INSTANCE.copyFile(source, target));
        assertEquals("2", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));

        assertFalse(ToolFileUtils.INSTANCE.copyFile(null, target));
        // a plain file where the target's folder should be
        assertFalse(ToolFileUtils.INSTANCE.copyFile(source, new File(source, "c.txt")));
    }

    @Test
    public void clearingAFolderEmptiesItButKeepsIt() throws IOException {
        // Files at two depths check that clearing reaches nested folders, while the cleared folder
        // itself must still exist afterwards.
        File dir = tmp.newFolder("d");
        new File(dir, "sub/deeper").mkdirs();
        new File(dir, "sub/deeper/f.txt").createNewFile();
        new File(dir, "g.txt").createNewFile();
        ToolFileUtils.INSTANCE.clearDirectory(dir);
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.listFiles().length);
    }
}
