// Stand-in for the Twitter Kit SDK composer (com.twitter.sdk.android.tweetcomposer.ComposerActivity).
// Its Builder makes an intent that hands the text and image on to the installed Twitter app.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity {

    public static class Builder {

        private TwitterSession session;
        private Uri image;
        private String text;

        public Builder(Context context) {
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("TwitterSession must not be null");
            }
            // Unlike the SDK, whose intent opens its own composer activity and carries the
            // session, this stub only checks the session and sends the text to the Twitter app.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.twitter.android");
            intent.setType(image != null ? "image/*" : "text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            if (image != null) {
                intent.putExtra(Intent.EXTRA_STREAM, image);
            }
            return intent;
        }
    }
}
