// Stand-in for JsBridge's (com.apkfuns.jsbridge) JBMap: the argument object of a page's call;
// functions in it arrive as callback ids (see JsBridge).
package com.apkfuns.jsbridge.module;

import com.apkfuns.jsbridge.JsBridge;

import org.json.JSONObject;

public class JBMap {
    private final JSONObject values;
    private final JsBridge bridge;

    public JBMap(JSONObject values, JsBridge bridge) {
        this.values = values;
        this.bridge = bridge;
    }

    public String getString(String key) {
        return values.isNull(key) ? null : values.optString(key);
    }

    public JBCallback getCallback(String key) {
        String id = getString(key);
        return id != null && id.startsWith(JsBridge.CALLBACK_PREFIX) ? new JBCallback(bridge, id) : null;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
