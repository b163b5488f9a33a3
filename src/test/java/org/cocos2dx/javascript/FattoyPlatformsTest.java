/*
 * Starts AppActivity through the package's launch intent, then calls FattoyPlatforms' statics and
 * checks their effects. The checks cover JS event strings in the bridge log, the intents the
 * activity starts, the back dialog's buttons, and the video and account flows through TTSDK and
 * ChannelSdk. Results are read after idling the main looper, because the engine's GL thread posts
 * there.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Calls FattoyPlatforms' statics the way the JS bridge does, on the app that the launcher starts. */
@RunWith(RobolectricTestRunner.class)
public class FattoyPlatformsTest {

    private Intent launch;
    private AppActivity activity;

    @Before
    public void start() {
        // Clearing the static makes setup build a fresh TTSDK with a new ChannelSdk; otherwise an
        // open id or loaded video from an earlier test would remain.
        ReflectionHelpers.setStaticField(TTSDK.class, "instance", null);
        Context context = RuntimeEnvironment.getApplication();
        launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup runs onCreate, so FattoyPlatforms and TTSDK are initialised before any test body
        // runs.
        activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
    }

    /** The scripts that reached the engine once the GL thread has run. */
    private static List<String> scripts() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    @Test
    public void launcherStartsAppActivityWhichInitsPlatformsAndSdk() {
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        assertSame(activity, FattoyPlatforms.mActivity);
        assertTrue(FattoyPlatforms.isSdkInited());
        assertEquals("hykb", FattoyPlatforms.getChannelId());
    }

    @Test
    public void eventsReachJsEscaped() {
        FattoyPlatforms.diapatchEventToJs("pause");
        // The expected strings escape quotes and backslashes, write a newline as \n and put a
        // space before the argument; an event with no argument has no trailing semicolon.
        FattoyPlatforms.diapatchEventToJs("it's", "a\\b\nc");
        // The cast makes the call pick the two-argument overload, and the null is expected to
        // appear as the text null.
        FattoyPlatforms.diapatchEventToJs("score", (Integer) null);
        assertEquals(Arrays.asList("GlobalEvent.emit('pause')",
                "GlobalEvent.emit('it\\'s', ' a\\\\b\\nc');",
                "GlobalEvent.emit('score', ' null');"), scripts());
    }

    @Test
    public void linksStartTheirIntents() {
        FattoyPlatforms.joinGroup("k1");
        // Only the end of the URL is pinned: the key must appear as %26k%3Dk1, that is &k=k1
        // percent-encoded inside the url parameter.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .matches("mqqopensdkapi://bizAgent/qm/qr\\?url=.*%26k%3Dk1"));
        FattoyPlatforms.jumpToAppStore();
        assertEquals("market://details?id=org.cocos2dx.javascript",
                shadowOf(activity).getNextStartedActivity().getDataString());
        FattoyPlatforms.openWebView("https://example.org/news");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/news", web.getDataString());
    }

    @Test
    public void linksDoNothingWhenNoAppTakesThem() {
        // With checkActivities on, starting an intent that no activity resolves fails, so the
        // three calls must neither throw nor start anything.
        shadowOf(activity.getApplication()).checkActivities(true);
        FattoyPlatforms.joinGroup("k1");
        FattoyPlatforms.jumpToAppStore();
        FattoyPlatforms.openWebView("https://example.org/news");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backDialogCancelStaysAndExitGoesHomeAndKillsProcess() {
        // Cancel must dismiss the dialog without starting an activity or killing the process; the
        // same checks then show that exit does both.
        AlertDialog dialog = pressBackThen(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        pressBackThen(DialogInterface.BUTTON_POSITIVE);
        // Exit is expected to start a home-category intent and kill the current pid.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private AlertDialog pressBackThen(int button) {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling runs whatever the click posted to the main looper before the caller checks the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void videoAdFailsUnlessLoadedAndRewardsOnce() {
        // Showing before any load fails, since ChannelSdk reports false when nothing is loaded,
        // which gives videoAdFail with ad7.
        FattoyPlatforms.showVideoAd("ad7");
        assertEquals(0, FattoyPlatforms.isVideoLoaded());
        FattoyPlatforms.loadVideoAd();
        assertEquals(1, FattoyPlatforms.isVideoLoaded());
        FattoyPlatforms.showVideoAd("ad8");
        // The value is 0 again because TTSDK clears its flag before the show.
        assertEquals(0, FattoyPlatforms.isVideoLoaded());
        assertEquals(Arrays.asList("GlobalEvent.emit('videoAdFail', ' ad7');",
                "GlobalEvent.emit('videoAdReward', ' ad8');"), scripts());
    }

    @Test
    public void bindFailsBeforeSignInThenSignInBindAndSwitch() {
        // Binding before any sign-in fails, so the open id stays null and loginFail is emitted.
        FattoyPlatforms.bindAccount();
        assertNull(FattoyPlatforms.getOpenId());
        FattoyPlatforms.autoLogin();
        String guestId = FattoyPlatforms.getOpenId();
        assertTrue(FattoyPlatforms.isGuestAccount());
        FattoyPlatforms.bindAccount();
        // Binding keeps the same id and clears the guest flag, while switching gives a new id that
        // is not a guest account.
        assertEquals(guestId, FattoyPlatforms.getOpenId());
        assertFalse(FattoyPlatforms.isGuestAccount());
        FattoyPlatforms.changeAccount();
        assertNotEquals(guestId, FattoyPlatforms.getOpenId());
        assertFalse(FattoyPlatforms.isGuestAccount());
        String success = "GlobalEvent.emit('loginSuccess')";
        // Three successes follow the single failure, one each for login, bind and switch.
        assertEquals(Arrays.asList("GlobalEvent.emit('loginFail')", success, success, success), scripts());
    }
}
