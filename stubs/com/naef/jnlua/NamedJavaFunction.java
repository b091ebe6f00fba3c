// Stand-in for JNLua's NamedJavaFunction (not served by a registry): a JavaFunction with its Lua name.
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
