/*
 * Checks the Lua plug-in that require 'plugin.library' loads into a MainActivity run by
 * Robolectric, through what it hands back to Lua, what it logs, what it leaves in Play services
 * objects and what it does to the device. Each test calls Start.launch, which clears the static
 * client, billing helper and video SDK and sets the device's permissions and Play services. Most
 * tests then run GAME, so that the message of each event the plug-in later sends is appended to
 * the Lua table messages. The helpers run more Lua in that same runtime and read back globals, the
 * latest log lines of a tag and the best leaderboard score.
 */
package plugin.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaValue;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Only event.message is kept, in arrival order, and only for events sent after init has run;
     * messages() reads this table back.
     */
    private static final String GAME = "library = require 'plugin.library'\n"
            + "messages = {}\n"
            + "library.init(function(event) messages[#messages + 1] = event.message end)\n";
    // The runtime permissions that the app asks for at start, without GET_ACCOUNTS.
    private static final String[] WITHOUT_ACCOUNTS = Arrays.copyOfRange(Start.PERMISSIONS, 1, 4);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    // A Google Play answer that only a test may give: every purchase is paid.
    static class PaidHelper extends IabHelper {
        /**
         * Stays -1 until handleActivityResult is called, so a test can tell whether the activity
         * passed a result on to this helper.
         */
        int resultRequestCode = -1;

        PaidHelper(Context context) {
            super(context, "test");
        }

        @Override
        public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                       OnIabPurchaseFinishedListener listener, String extraData) {
            // Answers before returning, with the OK code and an empty Purchase, where IabHelper
            // itself answers with the user-canceled code and no Purchase; this is what makes a
            // purchase count as paid.
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "paid"), new Purchase());
        }

        @Override
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            resultRequestCode = requestCode;
            return true;
        }
    }

    @Before
    public void newLeaderboards() {
        // Games.Leaderboards is a static store of best scores, so a fresh one for each test keeps
        // a score submitted in one test out of bestScore() in another.
        Games.Leaderboards = new Leaderboards();
    }

    /**
     * With no granted names, the device grants no runtime permission at all.
     */
    private void start(boolean playServices, String... granted) {
        controller = Start.launch(playServices, granted);
        activity = controller.get();
        Start.run(activity, GAME);
    }

    /**
     * Stores the expression in the global result and reads it back. Because this goes through
     * Start.run, each call also idles the main looper and calls onStarted on every runtime
     * listener again.
     */
    private LuaValue lua(String expression) {
        Start.run(activity, "result = " + expression);
        return activity.getRuntime().getLuaState().globals.get("result");
    }

    /**
     * Lua arrays start at index 1, so this walks from 1 to the table's length.
     */
    private List<String> messages() {
        LuaValue table = activity.getRuntime().getLuaState().globals.get("messages");
        List<String> list = new ArrayList<String>();
        for (int i = 1; i <= table.length(); i++) {
            list.add(table.get(i).tojstring());
        }
        return list;
    }

    /**
     * Gives the last n messages logged under the tag, oldest first; with 5 messages and n = 2 that
     * is indices 3 and 4, and fewer than n messages makes subList throw IndexOutOfBoundsException.
     */
    private static List<String> lastLogs(String tag, int n) {
        List<String> list = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            list.add(item.msg);
        }
        return list.subList(list.size() - n, list.size());
    }

    /**
     * PendingResult calls its callback before setResultCallback returns, so score[0] is filled by
     * then; the one-element array lets the anonymous callback store a value. Null means no score
     * was submitted to the leaderboard.
     */
    private Long bestScore() {
        final Long[] score = new Long[1];
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(MainActivity.mGoogleApiClient, "YOUR_LEADERBOARD_ID", 2, 0)
                .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                    @Override
                    public void onResult(Leaderboards.LoadPlayerScoreResult result) {
                        LeaderboardScore kept = result.getScore();
                        score[0] = kept == null ? null : kept.getRawScore();
                    }
                });
        return score[0];
    }

    @Test
    public void requireGivesTheFunctionsAndInitRoutesLaterEvents() {
        // Launches without GAME, so messages is not defined here. UMengOnResume runs before init,
        // and the test expects two events, with the pause event first.
        controller = Start.launch(true, Start.PERMISSIONS);
        activity = controller.get();
        Start.run(activity, "library = require 'plugin.library'\n"
                + "count = 0\n"
                + "for _, f in pairs(library) do if type(f) == 'function' then count = count + 1 end end\n"
                + "events = {}\n"
                + "library.UMengOnResume()\n"
                + "library.init(function(event) events[#events + 1] = event.name .. ':' .. event.message end)\n"
                + "library.UMengOnPause()\n");
        assertEquals(14, lua("count").toint());
        assertTrue(lua("library == package.loaded['plugin.library']").toboolean());
        assertEquals("pluginlibraryevent:umeng on pause", lua("events[1]").tojstring());
        assertEquals(2, lua("#events").toint());
    }

    @Test
    public void lifecycleReachesAnalyticsAndAdsAndExitingDropsTheListener() {
        start(true, Start.PERMISSIONS);
        lua("library.initHeyzap('p')");
        // Pausing and resuming the activity calls the runtime listeners, which are expected to
        // reach both the video SDK and TalkingData.
        controller.pause().resume();
        assertEquals(Arrays.asList("paused", "resumed"), lastLogs("VideoAdControlSdk", 2));
        assertEquals(Arrays.asList("session paused", "session resumed"), lastLogs("TalkingData", 2));
        // Once the activity is destroyed, the ad is expected to be unready and an analytics call
        // to send no message, because the listener set by init is gone.
        controller.pause().stop().destroy();
        assertFalse(lua("library.videoReady('s')").toboolean());
        int before = messages().size();
        lua("library.UMengOnResume()");
        assertEquals(before, messages().size());
    }

    @Test
    public void videoAdIsReadyOnlyAfterInitAndPlaysToCompletion() {
        start(true, Start.PERMISSIONS);
        assertFalse(lua("library.videoReady('scene')").toboolean());
        lua("library.initHeyzap('publisher')");
        assertTrue(lua("library.videoReady('scene')").toboolean());
        lua("library.heyzapShowIncentivized('scene')");
        assertEquals(Arrays.asList("init yomob publisher", "activity got", "Show Incentivized SceneID scene", "HZCompleted"),
                messages());
    }

    @Test
    public void analyticsFunctionsReportEachCall() {
        start(true, Start.PERMISSIONS);
        lua("library.initUMeng('key', 'channel')");
        lua("library.UMengOnEvent('level')");
        lua("library.UMengOnResume()");
        lua("library.UMengOnPause()");
        assertEquals(Arrays.asList("init umengkey channel channel", "UMeng inited", "umeng on eventlevel",
                "umeng on resume", "OnResume", "umeng on pause", "OnPause"), messages());
        assertEquals(Arrays.asList("mission begun: level", "mission completed: level"), lastLogs("TalkingData", 2));
    }

    @Test
    public void showVideoSubmitsTheScoreWhenSignedIn() {
        start(true, Start.PERMISSIONS);
        // A scene ID that is not a number is expected to be submitted as score 0; 1234 then
        // replaces it, because Leaderboards keeps the higher of the two.
        lua("library.heyzapShowVideo('not a number')");
        assertEquals(Long.valueOf(0), bestScore());
        lua("library.heyzapShowVideo('1234')");
        assertEquals(Long.valueOf(1234), bestScore());
        assertEquals(Arrays.asList("Show Video SceneID not a number", "Show Video SceneID 1234"), messages());
    }

    @Test
    public void showVideoKeepsNoScoreWithoutTheAccountsPermission() {
        // Without GET_ACCOUNTS no Play Games client is built, so nothing is submitted and
        // bestScore() gives null.
        start(true, WITHOUT_ACCOUNTS);
        lua("library.heyzapShowVideo('1234')");
        assertNull(MainActivity.mGoogleApiClient);
        assertNull(bestScore());
    }

    @Test
    public void debugViewOpensTheLeaderboardWhenSignedIn() {
        start(true, Start.PERMISSIONS);
        // 100 is the request code expected for the leaderboard screen, and the leaderboard ID
        // travels in the intent's leaderboardId extra.
        lua("library.showHeyzapDebugView()");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals("YOUR_LEADERBOARD_ID", started.intent.getStringExtra("leaderboardId"));
    }

    @Test
    public void debugViewAsksForTheAccountsPermissionAndSignsInOnceGranted() {
        start(true, WITHOUT_ACCOUNTS);
        lua("library.showHeyzapDebugView()");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.GET_ACCOUNTS), Arrays.asList(request.requestedPermissions));

        // The grant is made on the shadow application as well as sent in the result below, so a
        // later permission check on the device also sees it granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        activity.onRequestPermissionsResult(123, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(MainActivity.mGoogleApiClient.isConnected());
    }

    @Test
    public void debugViewExplainsThePermissionBeforeAskingWhenAndroidSaysSo() {
        // No permissions are granted, and Android is told to show a rationale first. The plug-in
        // is therefore expected to show the R.string.permission dialog without requesting
        // GET_ACCOUNTS yet, so the last request seen is the one made at start.
        start(true);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS, true);
        lua("library.showHeyzapDebugView()");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission), shadowOf(dialog).getMessage().toString());
        assertFalse(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.GET_ACCOUNTS));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted to the main looper, so the GET_ACCOUNTS request
        // has been made before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void interstitialBuysOnlyWhenPaidAndHandsResultsToTheHelper() {
        start(true, Start.PERMISSIONS);
        // IabHelper's own answer leaves the purchase unpaid, so only the show message arrives.
        lua("library.heyzapShowInterstitial('gas')");
        assertEquals(Arrays.asList("Show Interstitial SceneID gas"), messages());

        PaidHelper paid = new PaidHelper(activity);
        // mHelper is a static field, so swapping it changes the answer the next purchase gets; a
        // paid purchase is expected to end with the scene ID as the last message.
        LuaLoader.mHelper = paid;
        lua("library.heyzapShowInterstitial('gas')");
        assertEquals("gas", messages().get(messages().size() - 1));
        activity.onActivityResult(10001, Activity.RESULT_OK, new Intent());
        assertEquals(10001, paid.resultRequestCode);
    }

    @Test
    public void volumeMovesTheMusicStreamOneStep() {
        start(true, Start.PERMISSIONS);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting from 5, one step up gives 6 and two steps down give 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        lua("library.upVolume()");
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        lua("library.downVolume()");
        lua("library.downVolume()");
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void getIdReturnsTheAndroidId() {
        start(true, Start.PERMISSIONS);
        assertEquals(Start.ANDROID_ID, lua("library.getId()").tojstring());
    }

    @Test
    public void startWithPlayServicesSetsUpBillingAndSignsIn() {
        start(true, Start.PERMISSIONS);
        // With Play services present, a billing helper and a connected client are both expected
        // right after launch.
        assertNotNull(LuaLoader.mHelper);
        assertTrue(MainActivity.mGoogleApiClient.isConnected());
        // The player finishes Google's sign-in screen, which a failed connection opened.
        MainActivity.mGoogleApiClient.disconnect();
        // A result for request code 0 is expected to make the activity connect again.
        activity.onActivityResult(0, Activity.RESULT_OK, null);
        assertTrue(MainActivity.mGoogleApiClient.isConnected());
    }

    @Test
    public void startAsksForTheRuntimePermissionsAndSignsInOnlyWithAccounts() {
        // With nothing granted, the start is expected to ask for every permission in PERMISSIONS
        // except GET_ACCOUNTS, and without that permission no client is built.
        start(true);
        assertNull(MainActivity.mGoogleApiClient);
        assertEquals(Arrays.asList(WITHOUT_ACCOUNTS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void startWithoutPlayServicesShowsTheErrorAndBuysNothing() {
        // Without the Play services package, the start shows the services error dialog and sets up
        // neither billing nor sign-in; even a paying helper set afterwards is expected to give
        // only the show message.
        start(false, Start.PERMISSIONS);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(LuaLoader.mHelper);
        assertNull(MainActivity.mGoogleApiClient);
        LuaLoader.mHelper = new PaidHelper(activity);
        lua("library.heyzapShowInterstitial('gas')");
        assertEquals(Arrays.asList("Show Interstitial SceneID gas"), messages());
    }
}
