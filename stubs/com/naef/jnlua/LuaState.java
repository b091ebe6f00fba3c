// Stand-in for JNLua's LuaState (not served by a registry): a Lua stack over LuaJ's real Lua.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;

/**
 * Keeps the Lua stack as a Java list over LuaJ's interpreter, where JNLua drives a native Lua
 * state.
 */
public class LuaState {
    public final Globals globals;
    public final LuaTable registry;
    private final ArrayList<LuaValue> stack = new ArrayList<LuaValue>();

    public LuaState() {
        // Opens LuaJ's standard libraries at once, unlike JNLua, whose constructor leaves them to
        // openLibs; the registry is a plain new table, not Lua's own.
        this(JsePlatform.standardGlobals(), new LuaTable());
    }

    private LuaState(Globals globals, LuaTable registry) {
        this.globals = globals;
        this.registry = registry;
    }

    public LuaValue get(int index) {
        int i = index < 0 ? stack.size() + index : index - 1;
        return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NIL;
    }

    public void push(LuaValue value) {
        stack.add(value);
    }

    public LuaValue pop() {
        return stack.remove(stack.size() - 1);
    }

    public String toString(int index) {
        LuaValue value = get(index);
        return value.isstring() ? value.tojstring() : null;
    }

    public void pushString(String s) {
        push(LuaValue.valueOf(s));
    }

    public void pushBoolean(boolean b) {
        push(LuaValue.valueOf(b));
    }

    public void setField(int index, String key) {
        LuaValue table = get(index);
        table.set(key, pop());
    }

    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaTable module = new LuaTable();
        for (NamedJavaFunction function : functions) {
            module.set(function.getName(), toLua(function));
        }
        globals.set(moduleName, module);
        globals.get("package").get("loaded").set(moduleName, module);
        push(module);
    }

    // Each call runs the function on a new stack holding the call's arguments; it returns the
    // values that the function counts from the top.
    public LuaValue toLua(final JavaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                LuaState L = new LuaState(globals, registry);
                for (int i = 1; i <= args.narg(); i++) {
                    L.push(args.arg(i));
                }
                int n = function.invoke(L);
                LuaValue[] results = new LuaValue[n];
                for (int i = 0; i < n; i++) {
                    results[i] = L.get(i - n);
                }
                return LuaValue.varargsOf(results);
            }
        };
    }
}
