/*
 * Stand-in for Cocos2d-x's Lua bridge: the game's Lua functions cannot run here, so each call is
 * recorded and printed, so that a run or a test can read what the Cocos game received.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

    /** Each call as {function, value}, in the order made. */
    public static final List<String[]> calls = Collections.synchronizedList(new ArrayList<>());

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        calls.add(new String[]{luaFunctionName, value});
        System.out.println("[Cocos] " + luaFunctionName + " " + value);
        return 0;
    }
}
