package plugin.library;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

// The app's start on a device under Robolectric: mvn -B -q test -Dtest=Start [-Dmain=path/to/main.lua]
@RunWith(RobolectricTestRunner.class)
public class Start {
    static final String[] PERMISSIONS = {Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final String ANDROID_ID = "5f2d7c81a9e04b36";

    // A device with an ANDROID_ID, Play services when asked, and the permissions that its user granted;
    // the app starts in a new process, so its static fields start empty.
    static ActivityController<MainActivity> launch(boolean playServices, String... granted) {
        MainActivity.mGoogleApiClient = null;
        LuaLoader.mHelper = null;
        LuaLoader.videoAdControlSdk = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(granted);
        if (playServices) {
            PackageInfo services = new PackageInfo();
            services.packageName = "com.google.android.gms";
            shadowOf(app.getPackageManager()).installPackage(services);
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    // Runs Lua in the activity's own runtime, as the engine runs main.lua, then what it posted.
    static void run(MainActivity activity, String script) {
        activity.getRuntime().run(script, "main");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = launch(true, PERMISSIONS);
        String main = System.getProperty("main", "example/main.lua");
        run(controller.get(), new String(Files.readAllBytes(Paths.get(main)), StandardCharsets.UTF_8));
        controller.pause().stop().destroy();
    }
}
