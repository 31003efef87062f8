/*
 * Robolectric tests for the agreement dialog at density 2, driven only through its builder and its
 * visible views. One test builds a dialog with a title, a linked message and two listeners, then
 * checks what is on screen, the density log line and that button presses reach the listeners
 * without closing it. Another checks that refresh resizes the window for the current orientation
 * and does nothing before create. The last checks that both builders' rectangle helpers give the
 * same drawable for the same inputs.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Density 2 (xhdpi), so sizes in dp come out doubled in pixels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AgreementDialogTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets a freshly created,
     * started and resumed activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The first view under root that matches, searched as a user would find it on screen. */
    static View find(View root, Predicate<View> match) {
        // Depth-first in pre-order: the root is tested before its children, and children are
        // searched in index order, so the first match in layout order wins.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView findText(View root, String text) {
        // contentEquals compares the characters only, so a TextView holding a Spanned text still
        // matches a plain String.
        return (TextView) find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** Turns the activity's resources to landscape, as the system does before onConfigurationChanged. */
    static void rotateToLandscape(Activity activity) {
        // Copies the current configuration so the live object is not changed before
        // updateConfiguration applies it; onConfigurationChanged is not called, so callers must
        // refresh by hand.
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.getResources().updateConfiguration(land, activity.getResources().getDisplayMetrics());
    }

    @Test
    public void createShowsAgreementWhoseButtonsCallTheirListenersAndDoNotClose() {
        SpannableStringBuilder message = new SpannableStringBuilder("请阅读《用户协议》");
        ClickableSpan link = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        };
        // The nine-character message has indices 0 to 8, so the span from 3 to 9 runs from the
        // opening bracket to the end.
        message.setSpan(link, 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        List<Object> calls = new ArrayList<>();
        // Each call records the dialog and the button code in turn, so the final list shows both
        // which buttons fired and their order.
        DialogInterface.OnClickListener listener = (d, which) -> {
            calls.add(d);
            calls.add(which);
        };

        AgreementDialog dialog = new AgreementDialog.Builder(activity).setTitle("协议").setMessage(message)
                .setPositiveButton(listener).setNegativeButton(listener).create();

        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertTrue(findText(root, "协议") != null);
        TextView content = findText(root, "请阅读《用户协议》");
        // assertSame shows the dialog shows the very span object it was given.
        assertSame(link, ((Spanned) content.getText()).getSpans(0, 9, ClickableSpan.class)[0]);
        assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);
        // The xhdpi qualifier gives a density of 2.0, which the dialog logs at info level.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.INFO && l.msg.equals("屏幕密度：2.0")));

        findText(root, "同意").performClick();
        findText(root, "不同意").performClick();
        // Pressing back adds no entry to calls, and the dialog is still showing afterwards, so
        // neither button nor back closes it.
        dialog.onBackPressed();
        assertEquals(List.of(dialog, DialogInterface.BUTTON_POSITIVE, dialog, DialogInterface.BUTTON_NEGATIVE), calls);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void refreshSizesTheShowingWindowByOrientationAndDoesNothingBeforeCreate() {
        AgreementDialog.Builder builder = new AgreementDialog.Builder(activity)
                .setMessage(new SpannableStringBuilder("m"));
        builder.refresh();
        // No dialog has been created by this point in the test, so a null latest dialog shows that
        // refresh before create builds and shows nothing.
        assertNull(ShadowDialog.getLatestDialog());

        WindowManager.LayoutParams lp = builder.create().getWindow().getAttributes();
        // In portrait the window is 600 by 720 pixels, which is 300 by 360 dp at density 2.
        assertEquals(List.of(600, 720), List.of(lp.width, lp.height));
        rotateToLandscape(activity);
        builder.refresh();
        lp = builder.dialog.getWindow().getAttributes();
        // After turning to landscape the same dialog becomes 720 by 520 pixels, that is 360 by 260
        // dp: wider and shorter.
        assertEquals(List.of(720, 520), List.of(lp.width, lp.height));
    }

    @Test
    public void createRectangleDrawableOnBothBuildersHasTheFillStrokeAndRadiusGiven() {
        // Both builders get identical arguments and must yield drawables that pass the same
        // checks.
        for (GradientDrawable drawable : List.of(
                AgreementDialog.Builder.createRectangleDrawable(0xff0e97db, 0xffdfe0e5, 3, 8f),
                WebViewDialog.Builder.createRectangleDrawable(0xff0e97db, 0xffdfe0e5, 3, 8f))) {
            assertEquals(GradientDrawable.RECTANGLE, drawable.getShape());
            assertEquals(0xff0e97db, drawable.getColor().getDefaultColor());
            // The stroke width passed in, 3, comes back unchanged, so it is not scaled by density;
            // the same holds for the corner radius of 8.
            assertEquals(3, shadowOf(drawable).getStrokeWidth());
            assertEquals(0xffdfe0e5, shadowOf(drawable).getStrokeColor());
            assertEquals(8f, drawable.getCornerRadius(), 0f);
        }
    }
}
