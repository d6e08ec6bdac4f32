package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.seldalia.nativesdk.lib.ShortUri;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareTest extends GameTestBase {

    /** The share intent inside the chooser the SDK started. */
    private Intent shared() {
        Intent chooser = host.newIntents().get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        return inner;
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void shareWithTextAndDeepLinkSharesTheStoreLink() throws Exception {
        host.call("share", "", "Play with me", "level=3");
        Intent send = shared();
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        String[] text = send.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertEquals("Play with me", text[0]);
        Uri link = Uri.parse(text[1]);
        assertEquals("https://play.google.com/store/apps/details", link.buildUpon().clearQuery().toString());
        assertEquals("com.seldalia.nativesdk", link.getQueryParameter("id"));
        assertEquals("utm_source=Potato%20Play&deep_link=level%3D3", link.getQueryParameter("referrer"));
    }

    @Test
    public void imagesFromBase64AndFilesAreAttached() throws Exception {
        host.call("share", "data:image/png;base64," + Base64.encodeToString(png(), Base64.NO_WRAP), "hi", "");
        Intent send = shared();
        assertEquals("image/*", send.getType());
        assertEquals("content://com.seldalia.nativesdk/share/share.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("hi\nhttps://play.google.com/"));

        File file = new File(host.activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        host.call("share", "path:" + file.getPath(), "", "");
        assertEquals("image/*", shared().getType());
        host.call("share", "path:" + file.getPath() + ".missing", "", "");
        assertEquals("text/plain", shared().getType());
    }

    @Test
    public void shortUriShortensWithAPrefixAndFallsBackToTheLongLink() {
        String longUri = "https://play.google.com/store/apps/details?id=com.seldalia.nativesdk";
        List<String> links = new ArrayList<>();
        new ShortUri(host.activity, "https://pp.page.link", links::add).getShortUri(longUri);
        new ShortUri(host.activity, "pp.page.link", links::add).getShortUri(longUri);
        host.settle();
        assertTrue(links.get(0).startsWith("https://pp.page.link/"));
        assertEquals(longUri, links.get(1));
    }
}
