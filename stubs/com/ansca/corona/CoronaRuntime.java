// Stand-in for the Corona engine's runtime: real Lua on LuaJ, with require finding Java plug-ins.
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;

import java.util.ArrayList;
import java.util.List;

public class CoronaRuntime {
    final List<CoronaRuntimeListener> listeners = new ArrayList<CoronaRuntimeListener>();
    private final LuaState luaState = new LuaState();

    CoronaRuntime() {
        // require "plugin.name" constructs plugin.name.LuaLoader and calls it with the name.
        LuaTable searchers = (LuaTable) luaState.globals.get("package").get("searchers");
        searchers.insert(1, new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue name) {
                try {
                    Class<?> loader = Class.forName(name.tojstring() + ".LuaLoader");
                    return luaState.toLua((JavaFunction) loader.newInstance());
                } catch (ReflectiveOperationException e) {
                    return valueOf("\n\tno plug-in class '" + name + ".LuaLoader'");
                }
            }
        });
    }

    public LuaState getLuaState() {
        return luaState;
    }

    // The engine's entry: runs a game script, such as main.lua, then tells the listeners.
    public void run(String script, String chunkName) {
        luaState.globals.load(script, chunkName).call();
        for (CoronaRuntimeListener listener : listeners) {
            listener.onStarted(this);
        }
    }
}
