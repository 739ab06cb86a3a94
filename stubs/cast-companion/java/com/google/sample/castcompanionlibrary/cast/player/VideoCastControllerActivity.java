// Stand-in for the cast companion library's VideoCastControllerActivity.
package com.google.sample.castcompanionlibrary.cast.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A plain screen for the media playing on the receiver. It shows the content id it was started
 * with.
 */
public class VideoCastControllerActivity extends Activity {

    /** Intent extra holding the content id of the media on the receiver. */
    public static final String EXTRA_CONTENT_ID = "contentId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the library's controller screen, this shows only the content id.
        String contentId = getIntent().getStringExtra(EXTRA_CONTENT_ID);
        TextView text = new TextView(this);
        text.setText(contentId != null ? contentId : "");
        setContentView(text);
    }
}
