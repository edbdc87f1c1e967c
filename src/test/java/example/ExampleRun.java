/*
 * Runs a scripted session on a host Android runtime: a static table maps command names to example
 * parts, and run() starts the server, builds the game activity, then for each command either calls
 * its part or forwards it to SDKProxy.call. After each command, settle advances the main looper.
 * Then only the SDK log lines added since the previous command are printed, and the newest dialog
 * is printed once, when it first shows. The helpers print dialogs, collect visible texts and press
 * dialog buttons; settle and visibleTexts are shared with the other part classes.
 */
package example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.GF.framework.GameActivity;
import com.fendario.androidcameraplugin.AndroidCameraPluginTest;
import com.GF.framework.SDKProxy;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.dratetor.router.pool.ProxyPool;
import com.obbedex.ft_tipsdialog.FtExtendDialog;
import com.obbedex.ft_tipsdialog.TipsDialogUtilTest;
import com.zaltador.bjsdk_mainland_new.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's example: plays the game's part on a host run. It starts the application and the
 * game activity (a Cocos one when -DenterType is not 1), sends the commands of -Dcommands (";"
 * between commands, each "name json") through the engine entry, and prints every message the
 * engine receives (the stand-ins print "[Unity]", "[Cocos]", "[APCG]"), each dialog shown and the
 * SDK's own log ("[SDK]": which component each command reached).
 * Not a test: surefire's default includes leave it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AndroidCameraPluginTest.DeviceCameraParameters.class)
public class ExampleRun {

    /** Handles a command of the example itself: the activity and the command's argument. */
    public interface Part {
        /**
         * Receives the argument with the command name removed and trimmed, or an empty string when
         * the command has no argument.
         */
        void run(Activity activity, String arg) throws Exception;
    }

    /** Commands the example handles instead of the SDK; each area adds its own parts here, one per name. */
    static final Map<String, Part> PARTS = new LinkedHashMap<>() {
        // A second registration of the same name throws; since every registration happens in the
        // static initializer, a duplicate stops the class from loading, and the LinkedHashMap
        // keeps registration order.
        @Override
        public Part put(String name, Part part) {
            if (containsKey(name)) throw new IllegalStateException("two example parts named " + name);
            return super.put(name, part);
        }
    };

    static {
        // The argument is milliseconds of virtual time, e.g. "wait 5000" settles for 5000 ms; a
        // non-numeric argument throws NumberFormatException.
        PARTS.put("wait", (activity, arg) -> settle(Long.parseLong(arg.trim())));
        PARTS.put("confirm", (activity, arg) -> clickDialog(DialogInterface.BUTTON_POSITIVE));
        PARTS.put("cancel", (activity, arg) -> clickDialog(DialogInterface.BUTTON_NEGATIVE));
        PARTS.put("initerror", (activity, arg) -> standin.SdkRoutes.failInit(arg));
        ExtrasExamplePart.install(PARTS);
        BindingExamplePart.install(PARTS);
        PARTS.put("js", RnExamplePart::js);
        PARTS.put("jsview", RnExamplePart::view);
        // The argument's first word becomes the second parameter and the rest the first, e.g.
        // "clientconf k {...}" calls publishClientConf("{...}", "k"); without a space, indexOf
        // returns -1 and substring throws.
        PARTS.put("clientconf", (activity, arg) -> standin.RnRoutes.publishClientConf(arg.substring(arg.indexOf(' ') + 1), arg.substring(0, arg.indexOf(' '))));
        ShareParts.addTo(PARTS);
        AccountParts.addTo(PARTS);
        LoginParts.addTo(PARTS);
        SdkPageParts.addTo(PARTS);
        DockParts.addTo(PARTS);
        FindPwdParts.addTo(PARTS);
        FindAcctParts.addTo(PARTS);
        PluginsParts.addTo(PARTS);
        ScanPcParts.addTo(PARTS);
    }

    @Test
    public void run() throws Exception {
        StandInServer.start();
        // Any value other than "1" selects Cocos2dxActivity, yet it is still parsed as an int on
        // the next line, so it must be numeric.
        String enterType = System.getProperty("enterType", "1");
        // The enter type is stored before the activity is built and set up.
        ProxyPool.getInstance().getProjectInfo().setEnterType(Integer.parseInt(enterType));
        Class<? extends Activity> type = "1".equals(enterType) ? GameActivity.class : Cocos2dxActivity.class;
        Activity activity = Robolectric.buildActivity(type).setup().get();
        System.out.println("[Start] " + type.getSimpleName() + ", enterType " + enterType);
        String commands = System.getProperty("commands", "doInit {\"is_preStatus\":\"0\"}; updateRoleInfo {\"Name\":\"EnterGame\"}; doLogout {}; doExit {}");
        // Remembers the last printed dialog, so a dialog still on top after later commands is not
        // printed again.
        Dialog shown = null;
        // Counts the ProxySDK log entries already printed; e.g. with 3 entries before a command
        // and 5 after, subList(3, 5) prints only the two new ones.
        int logged = ShadowLog.getLogsForTag("ProxySDK").size();
        // Commands are split on every semicolon, so no argument may contain one; blank pieces,
        // such as after a trailing ';', are skipped.
        for (String command : commands.split(";")) {
            String line = command.trim();
            if (line.isEmpty()) {
                continue;
            }
            // The name ends at the first space: "doInit {...}" gives name doInit and argument
            // {...}, while "confirm" gives an empty argument.
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            String arg = space < 0 ? "" : line.substring(space + 1).trim();
            System.out.println("[Command] " + name + " " + arg);
            // A registered part takes priority, so a name in PARTS never reaches the SDK.
            Part part = PARTS.get(name);
            if (part != null) {
                part.run(activity, arg);
            } else {
                // An empty argument is sent as an empty JSON object.
                String result = SDKProxy.call(name, arg.isEmpty() ? "{}" : arg);
                if (!result.isEmpty()) {
                    System.out.println("[Return] " + result);
                }
            }
            // Settling after each command lets its UI work and server replies finish before the
            // log and dialogs are read.
            settle(1000);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ProxySDK").subList(logged, ShadowLog.getLogsForTag("ProxySDK").size())) {
                System.out.println("[SDK] " + item.msg);
            }
            logged = ShadowLog.getLogsForTag("ProxySDK").size();
            // Only the most recent dialog is checked, and only while it is still showing.
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest != shown && latest.isShowing()) {
                shown = latest;
                printDialog(latest);
            }
        }
        System.out.println("[End] activity " + (activity.isFinishing() ? "finishing" : "running"));
    }

    /** Lets the UI thread and the server requests run, moving the clock on by ms. */
    static void settle(long ms) throws InterruptedException {
        // Each of ten rounds sleeps 30 ms of real time, about 300 ms in all for background
        // threads, and idles the main looper for ms/10; the integer division truncates, so
        // settle(1000) moves the clock 1000 ms but settle(15) only 10 ms.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / 10));
        }
    }

    private static void printDialog(Dialog dialog) {
        // Each known dialog type keeps its title and message in a different place, so the branch
        // picks where to read them; any other dialog is printed by class name.
        if (dialog instanceof AlertDialog) {
            System.out.println("[Dialog] " + shadowOf((AlertDialog) dialog).getTitle() + " | " + shadowOf((AlertDialog) dialog).getMessage());
        } else if (dialog instanceof FtExtendDialog) {
            System.out.println("[Dialog] " + ((TextView) dialog.findViewById(R.id.ft_tipsdialog_no_back_title)).getText()
                    + " | " + ((TextView) dialog.findViewById(R.id.ft_tipsdialog_no_back_content)).getText());
        } else if (dialog instanceof BJMGFDialog) {
            // A dialog without a current page gives null here, printed as none.
            Object page = ((BJMGFDialog) dialog).getPageManager().getCurrentPage();
            StringBuilder texts = new StringBuilder();
            visibleTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println("[Dialog] BJMGFDialog, page " + (page == null ? "none" : page.getClass().getSimpleName()) + texts);
        } else {
            System.out.println("[Dialog] " + dialog.getClass().getName());
        }
    }

    /** The texts the dialog shows, in view order. */
    static void visibleTexts(View view, StringBuilder into) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops here for INVISIBLE
        // and GONE views alike.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and typed text are collected;
        // empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in child index order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * The button is one of the DialogInterface BUTTON constants; only the latest dialog is
     * pressed, and a dialog of any other type is left untouched.
     */
    private static void clickDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else if (dialog instanceof FtExtendDialog) {
            TipsDialogUtilTest.press(button);
        }
    }
}
