// Stand-in for JsBridge's (com.apkfuns.jsbridge) JBCallback: a JavaScript function that a page passed
// in its arguments; apply() calls it back in the page with the given values.
package com.apkfuns.jsbridge.module;

import com.apkfuns.jsbridge.JsBridge;

public class JBCallback {
    private final JsBridge bridge;
    private final String id;

    public JBCallback(JsBridge bridge, String id) {
        this.bridge = bridge;
        this.id = id;
    }

    public void apply(Object... args) {
        bridge.callback(id, args);
    }
}
