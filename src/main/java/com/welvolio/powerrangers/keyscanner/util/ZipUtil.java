/*
 * Extracts a zip archive into a destination directory from a file, an open stream or an app asset.
 * Each public entry point wraps its source in a ZipInputStream, hands it to expand, and closes
 * that stream in a finally block even when extraction fails. expand writes every entry under dest,
 * rejecting names that resolve outside it and replacing files already there.
 */
package com.welvolio.powerrangers.keyscanner.util;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtil {

    /**
     * バッファサイズを指定。
     */
    private static final int BUFFER_SIZE = 4096;

    public static void unzip(String src, String dest) throws IOException {
        unzip(new File(src), new File(dest));
    }

    public static void unzip(File src, File dest) throws IOException {
        ZipInputStream zip = null;

        try {
            zip = new ZipInputStream(new FileInputStream(src));
            expand(zip, dest);
        }
        finally {
            if (zip != null) {
                try {
                    zip.close();
                }
                catch (IOException ignored) {}
            }
        }
    }

    /**
     * InputStreamからZipを展開
     * @param in
     * @param dest
     * @throws IOException
     */
    public static void unZip(InputStream in, File dest) throws IOException {
    	// Closing the ZipInputStream also closes the caller's stream in, so in cannot be read
    	// after this returns.
    	ZipInputStream zip = null;

    	try {
    		zip = new ZipInputStream(in);
    		expand(zip, dest);
    	} finally {
    		if (zip != null) {
    			try {
    				zip.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
        }
    }

    public static void unzip(AssetManager assetManager,
            String assetFileName, File dest) throws IOException {
        ZipInputStream zip = null;

        try {
            // ACCESS_STREAMING opens the asset for sequential reading, which is all ZipInputStream
            // needs.
            zip = new ZipInputStream(assetManager.open(
                    assetFileName, AssetManager.ACCESS_STREAMING));
            expand(zip, dest);
        }
        finally {
            if (zip != null) {
                try {
                    zip.close();
                }
                catch (IOException ignored) {}
            }
        }
    }

    private static void expand(ZipInputStream in, File dest) throws IOException {
        FileOutputStream out = null;
        InputStream input = null;
        boolean isZip = false;

        try {
            ZipEntry entry;

            while ((entry = in.getNextEntry()) != null) {
                String name = entry.getName();
                File expandFile = new File(dest, name);

                // 展開先ディレクトリの外への書き込みを防ぐ
                String destPath = dest.getCanonicalPath() + File.separator;
                // The trailing separator makes a sibling such as dest2 fail the prefix test
                // against dest. An entry like ../x resolves to dest's parent and is rejected
                // before anything is written.
                if (!expandFile.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("Invalid entry: " + name);
                }

                if (entry.isDirectory()) {
                    // A directory already on disk is kept; mkdirs returns false for it.
                    if (!expandFile.isDirectory() && !expandFile.mkdirs()) {
                        throw new IOException("Cannot create: " + expandFile);
                    }
                    continue;
                }

                // An existing file is deleted before writing, so the entry replaces it. A file
                // that cannot be deleted stops extraction, leaving the entries already written on
                // disk.
                if (expandFile.exists() && !expandFile.delete()) {
                    throw new IOException("Cannot overwrite: " + expandFile);
                }

                File parent = expandFile.getParentFile();

                // Entries may arrive without their directory entries, so missing parents are
                // created here.
                if (!parent.exists() && !parent.mkdirs()) {
                    throw new IOException("Cannot create: " + expandFile);
                }

                out = new FileOutputStream(expandFile);
                byte [] buffer = new byte [BUFFER_SIZE];
                int len;

                // read returns -1 at the end of the current entry, not of the whole archive, so
                // this loop copies exactly one entry through a 4096-byte buffer.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Clearing out after closing keeps the finally block from closing it again. If a
                // write throws, out is still set and finally closes it.
                out.close();
                out = null;
            }
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException ignored) {}
            }
            if (isZip) {
            	try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
    }

    private ZipUtil() {}

}
