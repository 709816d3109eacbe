/*
 * Checks the media-button broadcast receiver and the dialog library's two-button dialog,
 * one-button prompt and button setup. The receiver tests send a broadcast and idle the main looper
 * before reading the toasts, because delivery only happens when the looper runs. The dialog tests
 * host each dialog in a plain `Activity`, fetch it as the latest shown dialog, and press its
 * buttons to check which callback runs and that the dialog closes.
 */
package mobi.zalberen.gcatholic;

import static mobi.zalberen.gcatholic.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.talderio.dialog.IDialog;
import com.talderio.dialog.base.CommonDialog;
import com.talderio.dialog.impl.DialogLibrary;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The media button receiver and the dialog library. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverAndDialogTest {

    /**
     * Wraps a key event with the given action and code in a media-button intent. It then idles the
     * main looper so the receiver has run before the caller asserts.
     */
    private static void sendKey(int action, int code) {
        app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aListedMediaKeyDownIsToastedByName() {
        // A key-down of MEDIA_PREVIOUS is toasted with the key's constant name.
        sendKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("KEYCODE_MEDIA_PREVIOUS", ShadowToast.getTextOfLatestToast());
        // A key-up, and an intent with no key event at all, must both show nothing, so the toast
        // count stays at one.
        sendKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP);
        app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Shows a two-button dialog in a new activity; each callback appends its name to `calls`, so
     * one list records the order of presses across several dialogs.
     */
    private static CommonDialog twoButtons(List<String> calls) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DialogLibrary(activity).baseDialog("T", "C", "Yes", "No", new IDialog.OnBaseDialogHighClick() {
            @Override
            public void positiveOnClick() {
                calls.add("positive");
            }

            @Override
            public void negativeOnClick() {
                calls.add("negative");
            }
        });
        return (CommonDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theTwoButtonDialogCallsBackThePressedButtonAndCloses() {
        List<String> calls = new ArrayList<>();
        CommonDialog dialog = twoButtons(calls);
        assertTrue(dialog.isShowing());
        assertEquals("Yes", ((android.widget.TextView) dialog.findViewById(R.id.submit)).getText().toString());
        // Pressing submit must call back the positive handler and dismiss the dialog.
        dialog.findViewById(R.id.submit).performClick();
        assertFalse(dialog.isShowing());

        CommonDialog second = twoButtons(calls);
        second.findViewById(R.id.cancel).performClick();
        assertFalse(second.isShowing());
        // Exactly one entry per dialog, in order, shows that each press called back only its own
        // button.
        assertEquals(List.of("positive", "negative"), calls);
    }

    @Test
    public void thePromptShowsOneButtonWhichCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A prompt shows only the single `simple_submit` button; the two-button pair is hidden.
        new DialogLibrary(activity).promptDialog("Nothing");
        CommonDialog prompt = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.simple_submit).getVisibility());
        assertEquals(View.GONE, prompt.findViewById(R.id.submit).getVisibility());
        assertEquals(View.GONE, prompt.findViewById(R.id.cancel).getVisibility());
        prompt.findViewById(R.id.simple_submit).performClick();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void choosingTwoButtonsLeavesTheSingleButtonHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The builder calls are chained: `setSimDialog(false)` picks the two-button layout, so
        // `simple_submit` stays hidden and `submit` is shown.
        CommonDialog dialog = new CommonDialog(activity).onCreatDialog(null).setSimDialog(false).setFinish();
        assertEquals(View.GONE, dialog.findViewById(R.id.simple_submit).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.submit).getVisibility());
    }
}
