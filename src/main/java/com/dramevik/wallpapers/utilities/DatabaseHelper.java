package com.dramevik.wallpapers.utilities;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the wallpaper database shipped in the assets in place as the app's database file.
 */
public class DatabaseHelper {
    public static final String DB_NAME = "wallpapers.db";
    private static final Object LOCK = new Object();
    private final Context context;

    public DatabaseHelper(Context context) {
        this.context = context;
    }

    public File getDatabaseFile() {
        return context.getDatabasePath(DB_NAME);
    }

    /**
     * Copies the shipped file only when the app's file is not there yet; an existing one is left
     * alone. The copy goes to a temporary file that is renamed at the end, under a lock, so no
     * reader ever opens a half-copied file.
     */
    public void createDatabase() throws IOException {
        synchronized (LOCK) {
            File target = getDatabaseFile();
            if (target.exists()) {
                return;
            }
            target.getParentFile().mkdirs();
            File part = new File(target.getPath() + ".part");
            try (InputStream in = context.getAssets().open(DB_NAME);
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(target)) {
                throw new IOException("Cannot move the database to " + target);
            }
        }
    }
}
