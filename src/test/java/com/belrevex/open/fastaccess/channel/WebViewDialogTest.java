/*
 * Robolectric tests for the web page dialog at density 2, reusing the view search helpers from the
 * agreement dialog tests. One test checks that create shows the title, loads the given address in
 * a WebView, keeps followed links in that same view, and closes only on the back label, not on the
 * back key. The other checks that refresh does nothing before create and then sizes the window by
 * orientation.
 */
package com.belrevex.open.fastaccess.channel;

import static com.belrevex.open.fastaccess.channel.AgreementDialogTest.find;
import static com.belrevex.open.fastaccess.channel.AgreementDialogTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Density 2 (xhdpi), so sizes in dp come out doubled in pixels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class WebViewDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void createLoadsThePageKeepsLinksInsideAndOnlyBackLabelCloses() {
        WebViewDialog dialog = new WebViewDialog.Builder(activity).setTitle("用户协议")
                .setMessage("https://example.com/agreement.html").create();

        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertTrue(findText(root, "用户协议") != null);
        WebView webView = (WebView) find(root, v -> v instanceof WebView);
        assertEquals("https://example.com/agreement.html", shadowOf(webView).getLastLoadedUrl());

        // The client returns true after loading the new address itself, so links open in this
        // WebView and not in another app.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/privacy.html"));
        assertEquals("https://example.com/privacy.html", shadowOf(webView).getLastLoadedUrl());

        // Unlike the agreement dialog, this one closes, but only through the back label; the back
        // key leaves it showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        findText(root, "返回").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refreshSizesTheShowingWindowByOrientationAndDoesNothingBeforeCreate() {
        WebViewDialog.Builder builder = new WebViewDialog.Builder(activity).setMessage("https://example.com/");
        builder.refresh();
        assertNull(ShadowDialog.getLatestDialog());

        WindowManager.LayoutParams lp = builder.create().getWindow().getAttributes();
        // Portrait size matches the agreement dialog: 600 by 720 pixels, or 300 by 360 dp.
        assertEquals(List.of(600, 720), List.of(lp.width, lp.height));
        AgreementDialogTest.rotateToLandscape(activity);
        builder.refresh();
        lp = builder.dialog.getWindow().getAttributes();
        // In landscape this dialog is 800 by 520 pixels, 400 by 260 dp, wider than the agreement
        // dialog's 720.
        assertEquals(List.of(800, 520), List.of(lp.width, lp.height));
    }
}
