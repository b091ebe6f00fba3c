// Stand-in for JNLua's JavaFunction (not served by a registry): a Java function callable from Lua.
package com.naef.jnlua;

public interface JavaFunction {
    int invoke(LuaState L);
}
