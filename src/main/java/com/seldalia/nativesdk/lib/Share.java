package com.seldalia.nativesdk.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Share {
    // store page of the app; the deep link travels in the install referrer
    public static String getShareUri(String deepLink, String appName, String packageName) {
        Uri.Builder builder = Uri.parse("https://play.google.com/store/apps/details").buildUpon()
                .appendQueryParameter("id", packageName);
        if (!TextUtils.isEmpty(deepLink)) {
            builder.appendQueryParameter("referrer", "utm_source=" + Uri.encode(appName) +
                    "&deep_link=" + Uri.encode(deepLink));
        }
        return builder.build().toString();
    }

    public static Bitmap getImageFromAssetsFile(Context context, String name) {
        try (InputStream is = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Util.log("Share image not in assets: " + name);
            return null;
        }
    }

    public static Bitmap stringToBitmap(String base64) {
        try {
            // a data URL ("data:image/png;base64,...") keeps its data after the comma
            byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Util.error("Share image base64: " + e.getMessage());
            return null;
        }
    }

    public static void saveMyBitmap(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Bitmap not written: " + file);
            }
        }
    }
}
