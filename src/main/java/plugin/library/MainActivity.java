/*
 * Hosts the game's activity and exposes static entry points for Google Play Games sign-in,
 * leaderboard display, score submission and music-volume changes. onCreate stores the instance in
 * a static field and checks Play services. When the accounts permission is already held, it builds
 * or reconnects the shared games client. The static methods later read that same instance and
 * client, and post their work to the main thread. A connection failure with a resolution opens the
 * sign-in flow, whose result reconnects in onActivityResult, and a permission answer reaches
 * onRequestPermissionsResult and signs in. Lifecycle callbacks forward resume, pause and destroy
 * to analytics and the video-ad object, and drop the client on destroy.
 */
package plugin.library;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tendcloud.tenddata.TalkingDataGA;

import rx.functions.Action1;

public class MainActivity extends CoronaActivity{

    private static final String TAG = "PluginMain";
    private static final int RC_SIGN_IN = 0;
    /**
     * Shared by every static method and the connection callbacks; signIn replaces it, and
     * onDestroy disconnects and clears it so the next onCreate builds a new one.
     */
    public static GoogleApiClient mGoogleApiClient;
    private static final int REQUEST_LEADERBOARD = 100;
    private static final String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";
    private static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
    //账户权限请求码
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Filled by setVolume during onCreate; upVolume and downVolume need it set before they run.
     */
    private static AudioManager mAudioManager;
    /**
     * 是否有Google Play Service
     */
    boolean googleserviceFlag=true;
    /**
     * Static handle that lets the static entry points show dialogs, check permissions and start
     * activities; it holds the most recently created instance.
     */
    private static MainActivity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //先把this赋值到静态变量 activity
        activity = this;
        //获取系统声音
        setVolume();
        LuaLoader.config(this);
        Log.v(TAG,"onCreate");
        //先判定Google PLay Service是否可用
        GoogleApiAvailability api=GoogleApiAvailability.getInstance();
        int status=api.isGooglePlayServicesAvailable(this);
        // When services are missing or outdated, a dialog appears only for errors the user can
        // fix, but in every failing case the flag turns false, so no games client is built during
        // this creation.
        if (status!= ConnectionResult.SUCCESS){
            if (api.isUserResolvableError(status)){
                GoogleApiAvailability.getInstance().getErrorDialog(this,status,2404).show();
            }
            //因为Google平台不可用,所以下面的初始化就不用进行了
            googleserviceFlag=false;
        }
        if(googleserviceFlag){
            LuaLoader.initGoogle();
            // Without the accounts permission no client is built here; showLeaderboards asks for
            // the permission later.
            if (checkPermission(activity,Manifest.permission.GET_ACCOUNTS)){
                if (mGoogleApiClient==null){
                    MainActivity.signIn();
                }else{
                    // A client still held in the static field is reconnected rather than rebuilt.
                    mGoogleApiClient.connect();
                }
            }
        }
        //Android6.0 动态权限
        RxPermissions rxPermissions = new RxPermissions(this);
        // Requests location, phone-state and storage access on each creation, independently of the
        // Play services check above.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                }
            }
        });
    }
    /**
     * Builds a new Games client that replaces and disconnects any existing mGoogleApiClient, then
     * starts connecting. It needs activity set by onCreate.
     */
    public static void signIn() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        // Each successful connection runs OnConnected, which loads the player's stored leaderboard
        // score.
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {OnConnected();}
                    @Override
                    public void onConnectionSuspended(int i) {}
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        // Failures without a resolution are left alone, so the client stays
                        // disconnected until a later connect call.
                        if (result.hasResolution()) {
                            try {
                                // onActivityResult connects again once the player has signed in.
                                result.startResolutionForResult(activity,RC_SIGN_IN);
                            } catch (IntentSender.SendIntentException e) {
                                // Try connecting again.
                                mGoogleApiClient.connect();
                            }
                        }
                    }
                })
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                //如果回调中的权限中没有拒绝,则进行下面的操作
                if (checkPermission(activity,Manifest.permission.GET_ACCOUNTS)) {
                    MainActivity.signIn();
                }else{
                    Log.v(TAG,"没有权限");
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    public static void showLeaderboards() {
        // The work is posted to the main looper because the dialog, the permission request and the
        // activity start need the UI thread, and this lets the method be called from any thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                //这里写Android UI操作代码
                if (checkPermission(activity,Manifest.permission.GET_ACCOUNTS)) {
                    //如果有权限则执行签名操作
                    if (mGoogleApiClient==null){
                        MainActivity.signIn();
                    }
                }else {
                    //如果没有权限则再次请求权限
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,Manifest.permission.GET_ACCOUNTS)) {
                        //显示一些关于为什么开启此权限的信息
                        showRequestPermissionDialog(new String[]{Manifest.permission.GET_ACCOUNTS},REQUEST_CODE_ASK_PERMISSIONS);
                    }else {
                        ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.GET_ACCOUNTS},REQUEST_CODE_ASK_PERMISSIONS);
                    }
                }
                // A permission request just made above is not answered yet, so this part acts only
                // when the permission was already held.
                if (checkPermission(activity,Manifest.permission.GET_ACCOUNTS)) {
                    //如果有权限则执行签名操作
                    if (mGoogleApiClient==null){
                        //如果对象为空,则进行初始化,
                        MainActivity.signIn();
                    }else if (mGoogleApiClient.isConnected()){
                        // The leaderboard screen opens only on an already connected client;
                        // otherwise this call just starts connecting and the player has to ask
                        // again.
                        activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,LEADERBOARD_ID), REQUEST_LEADERBOARD);
                    }else{
                        mGoogleApiClient.connect();
                    }
                }
            }
        };
        mainHandler.post(myRunnable);
    }
    //提示框
    private static void showRequestPermissionDialog(final String[] permissions,final int requestCode) {
        // Yes repeats the same request code so the answer lands in onRequestPermissionsResult; No
        // or cancelling closes the dialog without asking.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.permission);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        });
        builder.setNegativeButton("No", null);
        builder.setCancelable(true);
        builder.show();
    }
    /**
     * 检验是否有某权限
     */
    private static boolean checkPermission(Context context,String permission){
        // True only for an explicit grant; a denied permission gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Counts commit calls made while disconnected, which spaces out reconnect attempts.
     */
    private static int count=0;
    /**
     * score is submitted as the raw score only when the client is already connected; otherwise it is
     * not kept.
     */
    public static void commit(final long score) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if (checkPermission(activity,Manifest.permission.GET_ACCOUNTS)) {
                    if (mGoogleApiClient==null){
                        //如果对象为空,则进行初始化,
                        MainActivity.signIn();
                    }
                }
                if (checkPermission(activity,Manifest.permission.GET_ACCOUNTS)) {
                    if (mGoogleApiClient!=null){
                        // Starting from 0, the first disconnected call connects and leaves count
                        // at 2. Calls finding 2 through 14 only add one, and the call finding 15
                        // connects again and leaves 17. Later attempts fall on multiples of 15.
                        if (!mGoogleApiClient.isConnected()){
                            if(count%15==0){
                                mGoogleApiClient.connect();
                                count++;
                            }
                            count++;
                        }else {
                            // Sends the raw score to the fixed leaderboard ID without waiting for
                            // a result.
                            Games.Leaderboards.submitScore(mGoogleApiClient, LEADERBOARD_ID, score);
                        }
                    }
                }
            }
        };
        mainHandler.post(myRunnable);
    }
    /**
     * Runs from the connection callback each time the client connects, so the score load repeats
     * on every reconnect.
     */
    public static void OnConnected(){
        //加载上次谷歌排行榜的积分
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
                mGoogleApiClient, LEADERBOARD_ID, 2,0).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
            private long mAccountScore;
            @Override
            public void onResult(Leaderboards.LoadPlayerScoreResult result) {
                LeaderboardScore score = result.getScore();
                if(score!=null){
                    // The field stays 0 when the player has no score on this leaderboard.
                    mAccountScore = score.getRawScore();
                }
                loginCallback();
            }
            private void loginCallback(){
            }
        });
    }
    public void setVolume(){
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
    }
    public static void upVolume(){
        // Raises the music stream by one step and shows the system volume bar; downVolume lowers
        // it the same way.
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI);
    }
    public static void downVolume(){
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static client makes the next onCreate or static call build a fresh one
        // through signIn, instead of reusing one tied to this destroyed activity.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
        if (LuaLoader.videoAdControlSdk != null) {
            LuaLoader.videoAdControlSdk.onDestroy();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics and the optional video-ad object follow the activity's resume and pause; the
        // ad object is skipped when it was never created.
        TalkingDataGA.onResume(this);
        if (LuaLoader.videoAdControlSdk != null) {
            LuaLoader.videoAdControlSdk.onResume();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataGA.onPause(this);
        if (LuaLoader.videoAdControlSdk != null) {
            LuaLoader.videoAdControlSdk.onPause();
        }
    }
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent dat) {
        // A completed sign-in resolution connects the client again; results that mHelper does not
        // handle go on to super.
        if (reqCode == RC_SIGN_IN && resCode == RESULT_OK && mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        // The sign-in check above does not end handling, so one result can both reconnect the
        // client and be offered to mHelper.
        if (LuaLoader.mHelper == null || !LuaLoader.mHelper.handleActivityResult(reqCode,resCode, dat)) {
            super.onActivityResult(reqCode, resCode, dat);
        }
    }
}
