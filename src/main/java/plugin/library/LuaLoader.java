package plugin.library;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.mobgi.aggregationad.VideoAdControlSdk;
import com.mobgi.aggregationad.listener.VideoAggregationAdInitListener;
import com.mobgi.aggregationad.listener.VideoAggregationEventListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.tendcloud.tenddata.TDGAMission;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

// This corresponds to the name of the Lua library,
// e.g. [Lua] require "plugin.library"
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
    private static final String EVENT_NAME = "pluginlibraryevent";

    // AppID 替换成自己申请得到的 AppID
    private static final String appkey = "YOUR_MOBGI_APP_KEY";
    static final int RC_REQUEST = 10001; // 请求码，可随意填写
    static final String TAG = "LuaPlugin";
    private static boolean isInBuyed = false;
    private static Context context = null;
    private static MainActivity activity = null;
    public static VideoAdControlSdk videoAdControlSdk;
    public static GoogleApiClient mGoogleApiClient;


    private CoronaRuntime fRuntime;

    // variable to track event state
    private int fListener = -1;

    // 触发的事件
    public void dispatchEvent(final String message) {
        final LuaState L = fRuntime.getLuaState();
        if (fListener != -1) {
            final int listener = fListener;
            try {
                CoronaLua.newEvent(L, LuaLoader.EVENT_NAME);
                L.pushString(message);
                L.setField(-2, "message");
                CoronaLua.dispatchEvent(L, listener, 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Creates a new Lua interface to this plugin. Once the Lua interface is
     * created
     * and bound to a name such as "plugin.library", the name can be used in a
     * Lua file in a require() statement and the contents a table can be used
     * when calling plugin functions.
     */
    public LuaLoader() {
        // Set up this plugin to listen for Corona runtime events. This is
        // necessary for receiving alerts when this plugin has been loaded
        // and when Corona runtime has been suspended, resumed, etc.
        CoronaEnvironment.addRuntimeListener(this);
    }

    /**
     * Implementing this causes this plugin to be invoked when the "require()"
     * command is called within Lua. Registers the library under the name given
     * as the first argument, with the functions from the NamedJavaFunction array.
     */
    @Override
    public int invoke(LuaState L) {
        // Register this plugin into Lua with the following function names.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                new InitWrapper(),
                new InitHeyzapWrapper(),
                new InitUMengWrapper(),
                new showHeyzapDebugViewWrapper(),
                new heyzapShowInterstitialWrapper(),
                new upVolumeWrapper(),
                new downVolumeWrapper(),
                new heyzapShowVideoWrapper(),
                new heyzapShowIncentivizedWrapper(),
                new UMengOnEventWrapper(),
                new UMengOnResumeWrapper(),
                new UMengOnPauseWrapper(),
                new VideoReadyWrapper(),
                new GetIdWrapper()
        };
        String libName = L.toString( 1 );
        L.register(libName, luaFunctions);

        return 1;
    }

    @Override
    public void onLoaded(CoronaRuntime runtime) {
        // Add initialization code that will be called when the library loads
        // into
        // the CoronaEnvironment.
        fRuntime = runtime;
        if (taskDispatcher == null)
            taskDispatcher = new CoronaRuntimeTaskDispatcher(runtime.getLuaState());
    }

    @Override
    public void onStarted(CoronaRuntime runtime) {
    }

    @Override
    public void onSuspended(CoronaRuntime runtime) {

    }

    @Override
    public void onResumed(CoronaRuntime runtime) {
        if (taskDispatcher == null)
            taskDispatcher = new CoronaRuntimeTaskDispatcher(runtime.getLuaState());
    }

    @Override
    public void onExiting(CoronaRuntime runtime) {
        // Remove the Lua listener reference.
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        fListener = -1;
        taskDispatcher = null;
    }

    public int init(LuaState L) {

        int listenerIndex = 1;
        if (CoronaLua.isListener(L, listenerIndex, EVENT_NAME)) {
            fListener = CoronaLua.newRef(L, listenerIndex);
        }
        return 0;

    }

    public int initHeyzap(LuaState L) {

        String publisherID = L.toString(1);
        dispatchEvent("init yomob " + publisherID);

        dispatchEvent("activity got");
        videoAdControlSdk = VideoAdControlSdk.getInstance(activity, appkey, new VideoAggregationAdInitListener() {
            @Override
            public void onInitFinished() {
            }

            @Override
            public void onInitFailed() {

            }
        });
        videoAdControlSdk.init(activity, new VideoAggregationEventListener() {
            @Override
            public void onRequestSuccess() {
                // 请求广告成功
            }

            @Override
            public void onAdClose(Activity activity, String blockId, boolean isVideoComplete) {
                // 视频广告关闭
                if (isVideoComplete) {
                    // 判断是否被跳过
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dispatchEvent("HZCompleted");
                        }
                    });
                }
            }


            @Override
            public void onVideoReady() {
                // 视频广告 load完成, 可以 show
            }

            @Override
            public void onPlayFailed() {
                // 视频广告 play失败
            }
        });
        return 0;

    }

    public int initUMeng(LuaState L) {

        String appKey = L.toString(1);
        String channel = L.toString(2);
        dispatchEvent("init umeng" + appKey + " channel " + channel);
        if (CoronaEnvironment.getCoronaActivity() != null) {

            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            UMGameAgent.setDebugMode(false);
            UMGameAgent.setSessionContinueMillis(1000);

            UMGameAgent.startWithConfigure(
                    new MobclickAgent.UMAnalyticsConfig(coronaActivity, appKey, channel,
                            MobclickAgent.EScenarioType.E_UM_GAME));
            dispatchEvent("UMeng inited");
        }

        return 0;
    }

    public int UMengOnEvent(LuaState L) {
        String eventId = L.toString(1);
        if (CoronaEnvironment.getCoronaActivity() != null) {
            UMGameAgent.onEvent(CoronaEnvironment.getCoronaActivity(),
                    eventId);
            TDGAMission.onBegin(eventId);
            TDGAMission.onCompleted(eventId);
            dispatchEvent("umeng on event" + eventId);
        }

        return 0;
    }

    public int UMengOnPause(LuaState L) {

        if (CoronaEnvironment.getCoronaActivity() != null) {
            UMGameAgent.onPause(CoronaEnvironment.getCoronaActivity());
            dispatchEvent("umeng on pause");
            dispatchEvent("OnPause");
        }

        return 0;
    }

    public int UMengOnResume(LuaState L) {

        if (CoronaEnvironment.getCoronaActivity() != null)

        {
            UMGameAgent.onResume(CoronaEnvironment.getCoronaActivity());
            dispatchEvent("umeng on resume");
            dispatchEvent("OnResume");
        }

        return 0;
    }

    public int showHeyzapDebugView(LuaState L) {
        L.toString(1);

        MainActivity.showLeaderboards();

        return 0;
    }

    public int heyzapShowInterstitial(LuaState L) {
        String skuid = L.toString(1);
        dispatchEvent("Show Interstitial SceneID " + skuid);
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode == ConnectionResult.SUCCESS) {
            onPay(skuid);
        }

        return 0;
    }

    public static int upVolume(LuaState L) {
        MainActivity.upVolume();
        return 0;
    }

    public static int downVolume(LuaState L) {
        MainActivity.downVolume();
        return 0;
    }

    public static void config(Context c) {
        LuaLoader.context = c;
        activity = (MainActivity) LuaLoader.context;

    }

    public static IabHelper mHelper;
    private static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;

    public static void initGoogle() {

        String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo2KuFYkrpFJE1OCRpGpFc3Wn4PrFC3gg4TM1RJxSxGhfPHm4FOFfAeiWmSarn5WkfvTdb70/Xf3R340eV/RCFude2NGavyMNln4y5UxxoCUNIpXVAmfnJlVLfEa7+ve7PTHWEsYNTZZOuNJDNwiLJFObcT0A6EhCQ69x7UoYC+OeohjYEbf4g1MjSKIDipKAaJS5g+vL3NAjc5LeDpGuKeymWquy+o+FTFPTVyLS0LLV1Yq/rv5BD60+jLf1xNVJnMHj/Kl+Fs2izYpq33ViiumTyXWYMS414orKhj3KU39LSPZ/ySJcgpJFl7fFVbfj4dGOhuixE4lJWg5fRJkb9wIDAQAB";
        mHelper = new IabHelper(activity, base64EncodedPublicKey);

        mHelper.enableDebugLogging(true);

        mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {

                if (mHelper == null)
                    return;

                // only log when the consume was successful
                if (result.isSuccess()) {
                    Log.d(TAG, "Horay, IAB is fully set up!");
                }
            }
        };

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                }
                if (result.isSuccess()) {
                    // IAB has been set up.
                }
            }
        });
    }

    static String payload = "12453dfffMFHGGedrfoiujlkEIUWDFHJKNVJKHRF4547F325465F6GHJKLVCHKJFKLHORJLKHFLJKJKLF";

    public void onPay(final String sku) {

        boolean isAvailable = MainActivity.mGoogleApiClient == null || MainActivity.mGoogleApiClient.isConnected();
        if (!isAvailable) {
            MainActivity.mGoogleApiClient.connect();
            return;
        }
        if (mHelper != null) {
            mHelper.flagEndAsync();
        }
        // 发起购买流程，结果回调到 OnIabPurchaseFinishedListener
        mHelper.launchPurchaseFlow(activity, sku, RC_REQUEST,
                new IabHelper.OnIabPurchaseFinishedListener() {

                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        if (mHelper == null)
                            return;
                        if (result.isFailure()) {
                            return;
                        }

                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dispatchEvent(sku);
                            }
                        });
                    }
                }, payload);
    }

    CoronaRuntimeTaskDispatcher taskDispatcher;
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;
    private String mCurrentSaveName = "snapshotTemp";
    private byte[] mSaveGameData;

    public int heyzapShowVideo(LuaState L) {
        String score = L.toString(1);
        dispatchEvent("Show Video SceneID " + score);
        long sc = 0;
        try {
            sc = Long.parseLong(score);

        } catch (NumberFormatException nfe) {

        }

        MainActivity.commit(sc);

        return 0;
    }

    public int getId(LuaState L) {

        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        L.pushString(id);
        return 1;
    }

    public int videoReady(LuaState L) {
        String sceneID = L.toString(1);

        if (videoAdControlSdk != null && videoAdControlSdk.getCacheReady(activity, sceneID)) {
            Log.d(TAG, "有缓存");
            L.pushBoolean(true);
        } else {
            Log.d(TAG, "无缓存");
            L.pushBoolean(false);
        }

        return 1;
    }

    public int heyzapShowIncentivized(LuaState L) {
        String sceneID = L.toString(1);
        dispatchEvent("Show Incentivized SceneID " + sceneID);
        if (CoronaEnvironment.getCoronaActivity() != null) {
            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (videoAdControlSdk != null && videoAdControlSdk.getCacheReady(coronaActivity, sceneID)) {
                videoAdControlSdk.show(coronaActivity, sceneID);
            }
        }
        return 0;
    }

    private class heyzapShowIncentivizedWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "heyzapShowIncentivized";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values
         *          back to the Lua function.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            return heyzapShowIncentivized(L);
        }
    }

    private class heyzapShowVideoWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "heyzapShowVideo";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values
         *          back to the Lua function.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            return heyzapShowVideo(L);
        }
    }

    private class heyzapShowInterstitialWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "heyzapShowInterstitial";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values
         *          back to the Lua function.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            return heyzapShowInterstitial(L);
        }
    }

    private class downVolumeWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "downVolume";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values
         *          back to the Lua function.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            return downVolume(L);
        }
    }

    private class upVolumeWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "upVolume";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values
         *          back to the Lua function.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            return upVolume(L);
        }
    }

    private class showHeyzapDebugViewWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "showHeyzapDebugView";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values
         *          back to the Lua function.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            return showHeyzapDebugView(L);
        }
    }

    private class UMengOnResumeWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "UMengOnResume";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values
         *          back to the Lua function.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            return UMengOnResume(L);
        }
    }

    private class UMengOnPauseWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "UMengOnPause";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values
         *          back to the Lua function.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            return UMengOnPause(L);
        }
    }

    private class UMengOnEventWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "UMengOnEvent";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values
         *          back to the Lua function.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            return UMengOnEvent(L);
        }
    }

    private class InitUMengWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "initUMeng";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values
         *          back to the Lua function.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            return initUMeng(L);
        }
    }

    private class InitHeyzapWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "initHeyzap";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values
         *          back to the Lua function.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            return initHeyzap(L);
        }
    }

    private class InitWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "init";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values
         *          back to the Lua function.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            return init(L);
        }
    }

    private class GetIdWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "getId";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values
         *          back to the Lua function.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            return getId(L);
        }
    }

    private class VideoReadyWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "videoReady";
        }

        /**
         * This method is called when the Lua function is called.
         * <p>
         * Warning! This method is not called on the main UI thread.
         *
         * @param L Reference to the Lua state.
         *          Needed to retrieve the Lua function's parameters and to return values
         *          back to the Lua function.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            return videoReady(L);
        }
    }
}
