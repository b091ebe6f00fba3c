// Stand-in for the Corona engine's CoronaEnvironment: the running activity and its runtime's listeners.
package com.ansca.corona;

public class CoronaEnvironment {
    static CoronaActivity activity;

    public static CoronaActivity getCoronaActivity() {
        return activity;
    }

    // A plug-in is constructed by require, after its runtime has loaded.
    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        CoronaRuntime runtime = activity.getRuntime();
        runtime.listeners.add(listener);
        listener.onLoaded(runtime);
    }
}
