// Stand-in for the Corona engine's CoronaLua: events, listeners and references on LuaJ.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

public class CoronaLua {
    public static void newEvent(LuaState L, String eventName) {
        LuaTable event = new LuaTable();
        event.set("name", eventName);
        L.push(event);
    }

    public static boolean isListener(LuaState L, int index, String eventName) {
        LuaValue value = L.get(index);
        return value.isfunction() || (value.istable() && value.get(eventName).isfunction());
    }

    public static int newRef(LuaState L, int index) {
        int ref = L.registry.length() + 1;
        L.registry.set(ref, L.get(index));
        return ref;
    }

    public static void deleteRef(LuaState L, int ref) {
        L.registry.set(ref, LuaValue.NIL);
    }

    // Pops the event and calls the listener with it; a table listener as listener:name(event).
    public static void dispatchEvent(LuaState L, int ref, int nresults) {
        LuaValue event = L.pop();
        LuaValue listener = L.registry.get(ref);
        if (listener.istable()) {
            listener.get(event.get("name")).call(listener, event);
        } else {
            listener.call(event);
        }
    }
}
