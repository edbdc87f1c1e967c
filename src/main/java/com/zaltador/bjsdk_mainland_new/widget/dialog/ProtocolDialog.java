/*
 * Builds its layout in code: a vertical LinearLayout holds either a scrolling TextView with the
 * bjmgf_sdk_protocol_content string or a WebView loading the url. Below it is a text button that
 * dismisses the dialog.
 */
package com.zaltador.bjsdk_mainland_new.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.utils.Utility;

/** An agreement: the SDK's own user agreement, or the page at url (e.g. a carrier's terms). */
public class ProtocolDialog extends Dialog {

    public ProtocolDialog(Context context) {
        // The one-argument form passes a null url, which selects the built-in agreement text.
        this(context, null);
    }

    public ProtocolDialog(Context context, String url) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        View content;
        if (url == null) {
            TextView text = new TextView(context);
            text.setText(Utility.getString("bjmgf_sdk_protocol_content", context));
            // setPadding takes pixels, so this 24 px margin looks narrower on denser screens.
            text.setPadding(24, 24, 24, 24);
            ScrollView scroll = new ScrollView(context);
            scroll.addView(text);
            content = scroll;
        } else {
            WebView web = new WebView(context);
            web.loadUrl(url);
            content = web;
        }
        // Height 0 with weight 1 makes the content take all the height the close button leaves. A
        // long agreement then scrolls inside that space instead of pushing the button off the
        // screen.
        layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView close = new TextView(context);
        close.setText(Utility.getString("bjmgf_sdk_close_str", context));
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(v -> dismiss());
        layout.addView(close);
        setContentView(layout);
    }
}
