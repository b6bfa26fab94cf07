/*
 * Helpers for files on external storage: recursive deletion of the app's root folder or of a
 * single path, folder creation, byte copying, and making a reduced JPEG thumbnail from an image.
 * Deletion skips any entry whose name contains "alamakota", together with everything below it.
 * resizeImage decodes through decodeImage, scales, frees the source bitmap and then compresses to
 * the destination. Failures are printed and swallowed rather than thrown.
 */
package com.galberio.provdroid.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.galberio.provdroid.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public class FileHelper {
    /**
     * Resolves the folder named by the root_folder string resource under external storage, then
     * removes it and its content if it exists.
     */
    public static void clearBaseDir(Context mContext) {
        File baseDirectory = new File(Environment.getExternalStorageDirectory(),
                mContext.getString(R.string.root_folder));
        if (baseDirectory.exists())
            deleteDir(baseDirectory);
    }

    private static void deleteDir(File file) {
        // A skipped entry also keeps its parent directories, because File.delete does not remove a
        // directory that is not empty.
        if (!file.getName().contains("alamakota")) {

            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (File child : children) deleteDir(child);
            }
            // Runs after the children are handled, since a directory can only be deleted once it
            // is empty.
            file.delete();
        }
    }

    public static void deleteFile(String file) {
        File f = new File(file);
        if (f.exists())
            deleteDir(f);
    }


    public static void sendBaseDir(File f) {
        if (f.exists())
            sendDir(f);
    }


    private static void sendDir(File file) {
        if (!file.getName().contains("alamakota")) {

            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (File child : children)
                    sendDir(child);
            }

        }
    }


    /**
     * Creates only the parent folders of the given file path, so the file can be written
     * afterwards; createDirs2 instead makes the whole path a folder.
     */
    public static void createDirs(String f) {
        (new File(f)).getParentFile().mkdirs();
    }

    public static void createDirs2(String f) {
        (new File(f)).mkdirs();
    }

    /**
     * Copies src over dst in 512 KiB chunks and returns true; on any I/O failure it prints the
     * stack trace and returns false.
     */
    public static boolean copyFile(File src, File dst) {
        try {
            FileInputStream in = new FileInputStream(src);
            try {
                FileOutputStream out = new FileOutputStream(dst);
                // The nested finally blocks close the output before the input, and each is closed
                // even when reading or writing throws.
                try {
                // Transfer bytes from in to out
                byte[] buf = new byte[512 * 1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /** Decodes an image file and closes the stream it opened; null when the file is no image. */
    public static Bitmap decodeImage(File file) throws IOException {
        InputStream in = file.toURL().openStream();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * Writes a JPEG at quality 90, scaled to 200/640 of each side: for example, 1280x960 becomes
     * 400x300.
     */
    public static void resizeImage(File imgsrc, File imgdst) {
        Bitmap returnedBitmap;
        Bitmap scaledBitmap;
        try {
            returnedBitmap = decodeImage(imgsrc);
            // Returns without writing imgdst when the file cannot be decoded as an image.
            if (returnedBitmap == null)
                return;
            Log.d("miniatura", imgsrc.getPath() + " -> " + imgdst.getPath());


            scaledBitmap = Bitmap.createScaledBitmap(returnedBitmap, (int) (returnedBitmap.getWidth() / (640.0 / 200.0)), (int) (returnedBitmap.getHeight() / (640.0 / 200.0)), true);
            // The full-size bitmap is freed at once, because only the scaled one is used from here
            // on.
            returnedBitmap.recycle();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            FileOutputStream fileOutputStream1 = new FileOutputStream(imgdst);
            try {
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream1);
            } finally {
                fileOutputStream1.close();
            }
        } catch (Exception a) {
            a.printStackTrace();
        }
    }
}
