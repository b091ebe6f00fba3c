// Stand-in for the Corona engine's activity: it holds a runtime that runs real Lua on LuaJ, no renderer.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

public class CoronaActivity extends Activity {
    private CoronaRuntime runtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.activity = this;
        runtime = new CoronaRuntime();
    }

    public CoronaRuntime getRuntime() {
        return runtime;
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (CoronaRuntimeListener listener : runtime.listeners) {
            listener.onSuspended(runtime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (CoronaRuntimeListener listener : runtime.listeners) {
            listener.onResumed(runtime);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (CoronaRuntimeListener listener : runtime.listeners) {
            listener.onExiting(runtime);
        }
    }
}
