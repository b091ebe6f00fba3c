// Stand-in for the Corona engine's CoronaRuntimeTaskDispatcher: nothing here sends it tasks.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
    public CoronaRuntimeTaskDispatcher(LuaState L) {
    }
}
