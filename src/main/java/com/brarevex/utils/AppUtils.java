/*
 * Static helpers shared across screens: device ids, resource colours, name formatting, the user id
 * and full name kept in PrefsManager, encryption of device data, background picture loading and
 * cache cleanup. No state is kept between calls. loadBitmap starts a new thread per call and posts
 * its answer through a Handler on the main looper. encryptDeviceData derives its key and IV from
 * the package name on each call.
 */
package com.brarevex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AppUtils {

    /**
     * Answers a picture load: error is set when it failed, bitmap otherwise.
     */
    public interface BitmapCallback {
        void onResult(Exception error, Bitmap bitmap);
    }

    private AppUtils() {
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getColor(int resId, Context context) {
        return context.getColor(resId);
    }

    /**
     * Capitalises each word: "john doe" gives "John Doe"; null gives "".
     */
    public static String formatName(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder formatted = new StringBuilder(name.length());
        boolean wordStart = true;
        for (char c : name.toCharArray()) {
            // Only the first letter after whitespace is uppercased and other letters are left as
            // they are, so "jOHN  doe" gives "JOHN  Doe"; an empty name gives "".
            formatted.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return formatted.toString();
    }

    /**
     * Returns "" when no user id is stored, or when it was stored as something other than a
     * String, because PrefsManager.get matches the default's type.
     */
    public static String getUserId() {
        return PrefsManager.INSTANCE.get(PrefKeys.userId, "");
    }

    public static String getUserName() {
        return PrefsManager.INSTANCE.get(PrefKeys.fullName, "");
    }

    /**
     * Encrypts the push token, the ad id and the android id into URL-safe text. The key and the
     * IV are fixed, so the same device data always gives the same text.
     */
    public static String encryptDeviceData(String token, String adId, Context context) {
        // A null part appears as the text "null", and a "|" inside the token or ad id would blur
        // the field boundaries in the plaintext.
        String data = token + "|" + adId + "|" + getAndroidId(context);
        try {
            // SHA-256 yields 32 bytes: bytes 0 to 15 become the AES-128 key and bytes 16 to 31 the
            // IV.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"), new IvParameterSpec(digest, 16, 16));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // URL_SAFE uses "-" and "_" in place of "+" and "/", and NO_WRAP with NO_PADDING
            // leaves out line breaks and "=" padding, so the result can go into a URL as it is.
            return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            // Any cipher or digest failure is rethrown unchecked, so callers get no fallback
            // string.
            throw new IllegalStateException("Device data could not be encrypted", e);
        }
    }

    /**
     * Loads the picture at url off the main thread and answers on the main thread.
     */
    public static void loadBitmap(String url, BitmapCallback callback, Context context) {
        // The Handler is tied to the main looper rather than the caller's thread, so the callback
        // runs on the main thread wherever loadBitmap is called from.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            Exception error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    // The stream is closed by try-with-resources before disconnect runs in the
                    // finally block.
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
                // decodeStream returns null for data it cannot decode; turning that into an
                // IOException means the callback gets an error rather than two nulls.
                if (bitmap == null) {
                    error = new IOException("Not a picture: " + url);
                }
            } catch (Exception e) {
                error = e;
            }
            // Copies into effectively final locals so the posted lambda can capture them.
            Exception result = error;
            Bitmap loaded = bitmap;
            mainHandler.post(() -> callback.onResult(result, loaded));
        }).start();
    }

    /**
     * Only asks the runtime for a garbage collection; it frees nothing directly.
     */
    public static void releaseMemory(Context context) {
        System.gc();
    }

    /**
     * Empties the app's cache folder.
     */
    public static void releaseCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion there.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are deleted before their directory because File.delete fails on a non-empty
            // directory; delete results are ignored, and the cache directory itself stays.
            deleteContents(file);
            file.delete();
        }
    }
}
