/*
 * Checks the TipsDialogUtil singleton, which shows a tips dialog and reports button presses
 * through a ChoiceButton. The static helpers find the latest dialog through ShadowDialog and its
 * views by resource id, and BindingTest reuses press to answer dialogs the SDK opens. The
 * singleton's isShow flag persists across tests, so each test here leaves it false.
 */
package com.obbedex.ft_tipsdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TipsDialogUtilTest {

    /** The tips dialog's right (BUTTON_POSITIVE) or left (BUTTON_NEGATIVE) button. */
    private static View button(Dialog dialog, int which) {
        // Any value other than BUTTON_POSITIVE maps to the negative button.
        return dialog.findViewById(which == DialogInterface.BUTTON_POSITIVE
                ? R.id.ft_tipsdialog_no_back_positiveButton : R.id.ft_tipsdialog_no_back_negativeButton);
    }

    /** Presses a button of the latest tips dialog. */
    public static void press(int which) {
        // Acts on whichever dialog was shown last, so if another dialog has opened since, that one
        // is pressed.
        button(ShadowDialog.getLatestDialog(), which).performClick();
    }

    /** The text of the latest tips dialog. */
    public static String content() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ft_tipsdialog_no_back_content)).getText().toString();
    }

    @Test
    public void aTipsDialogIsAnFtExtendDialogWhoseButtonsCallTheChoiceAndWhoseCloseClearsTheFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> choices = new ArrayList<>();
        TipsDialogUtil tips = TipsDialogUtil.getInstance();
        // An empty left text and OK on the right; the check below shows that an empty text hides
        // the negative button.
        tips.showBaseDialog(activity, "Title", "Content", "", "OK");
        // Set after showBaseDialog, so the listener must be looked up when a button is clicked,
        // not when the dialog is shown.
        tips.setChoiceButton(new TipsDialogUtil.ChoiceButton() {
            @Override
            public void postiveChoice() {
                choices.add("positive");
            }

            @Override
            public void negativeChoice() {
                choices.add("negative");
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FtExtendDialog);
        assertTrue(dialog.isShowing() && tips.isShow());
        assertEquals(View.GONE, button(dialog, DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // performClick still reaches the hidden negative button, yet no negative choice is
        // recorded.
        press(DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        // Runs the work the positive press queued on the main looper, such as the dismissal,
        // before the state checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("positive"), choices);
        assertFalse(dialog.isShowing());
        assertFalse(tips.isShow());
    }

    @Test
    public void aSubclassMadeWithTheContextAloneShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty anonymous subclass shows that FtExtendDialog can be built from a context alone.
        Dialog dialog = new FtExtendDialog(activity) {
        };
        dialog.show();
        assertTrue(dialog.isShowing());
        // Resets the shared flag so the next test does not start with isShow true.
        TipsDialogUtil.getInstance().setShow(false);
    }
}
