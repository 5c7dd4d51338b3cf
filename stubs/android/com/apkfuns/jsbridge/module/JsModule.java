// Stand-in for JsBridge's (com.apkfuns.jsbridge, not served by any registry) JsModule: a named group
// of @JSBridgeMethod methods that a page calls as window.<moduleName>.<method>(args).
package com.apkfuns.jsbridge.module;

public abstract class JsModule {
    public abstract String getModuleName();
}
