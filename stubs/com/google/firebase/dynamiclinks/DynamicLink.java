/*
 * Stand-in for Firebase Dynamic Links' link builder, which works only through Google Play services
 * and is not served. A short link is made here without the link service: the domain prefix followed
 * by a path derived from the long link (the same long link always gives the same short link).
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DynamicLink {
    public static class Builder {
        private Uri link;
        private String domainUriPrefix;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null || domainUriPrefix == null || !domainUriPrefix.startsWith("https://")) {
                return Task.forException(new IllegalArgumentException(
                        "A link and an https domain uri prefix are required"));
            }
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256")
                        .digest(link.toString().getBytes(StandardCharsets.UTF_8));
                StringBuilder path = new StringBuilder();
                for (int i = 0; i < 6; i++) path.append(String.format("%02x", hash[i]));
                String prefix = domainUriPrefix.replaceAll("/+$", "");
                Uri shortLink = Uri.parse(prefix + "/" + path);
                return Task.forResult(() -> shortLink);
            } catch (Exception e) {
                return Task.forException(e);
            }
        }
    }
}
