package com.welnotix.android.sdk.lib.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacking of downloaded zip files and of compressed response bodies.
 */
public final class ZIPUtils {

    private ZIPUtils() {
    }

    /**
     * Unpacks the zip file into the folder (made if missing; outPath ends with a separator).
     * Entries that would land outside the folder are refused.
     */
    public static void UnZipFolder(String zipPath, String outPath) throws IOException {
        File outDir = new File(outPath);
        if (!outDir.exists() && !outDir.mkdirs()) {
            throw new IOException("cannot create " + outPath);
        }
        String root = outDir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = zis.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /**
     * A stream that inflates a gzip or deflate (zlib) body, told apart by the gzip magic bytes.
     */
    public static InputStream doUnZip(InputStream in) throws IOException {
        BufferedInputStream bin = new BufferedInputStream(in);
        bin.mark(2);
        int b1 = bin.read();
        int b2 = bin.read();
        bin.reset();
        if (b1 == 0x1f && b2 == 0x8b) {
            return new GZIPInputStream(bin);
        }
        return new InflaterInputStream(bin);
    }
}
