// Stand-in for JsBridge (com.apkfuns.jsbridge, not served by any registry): exposes JsModules to the
// page of a WebView. injectJs defines window.<module>.<method>(args); a call reaches the app as a
// prompt("jsbridge:{module,method,args}") that the chrome client hands to callJsPrompt, which runs the
// module's @JSBridgeMethod with a JBMap. Functions in args are kept in the page under ids, and
// JBCallback.apply calls them back through evaluateJavascript.
package com.apkfuns.jsbridge;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.apkfuns.jsbridge.module.JBMap;
import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.JsModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsBridge {
    public static final String PROMPT_PREFIX = "jsbridge:";
    public static final String CALLBACK_PREFIX = "__jbcb_";

    private final Map<String, JsModule> modules = new LinkedHashMap<>();
    private WebView webView;

    public static JsBridge loadModule(JsModule... modules) {
        JsBridge bridge = new JsBridge();
        for (JsModule module : modules) {
            if (module != null) {
                bridge.modules.put(module.getModuleName(), module);
            }
        }
        return bridge;
    }

    public void injectJs(WebView view) {
        webView = view;
        StringBuilder js = new StringBuilder("(function(){if(window.__jsbridge)return;var cbs={},n=0;"
                + "window.__jsbridge={callback:function(id,args){var f=cbs[id];if(f)f.apply(null,args);}};"
                + "function call(m,f,a){a=a||{};var o={};for(var k in a){var v=a[k];"
                + "if(typeof v==='function'){var id='" + CALLBACK_PREFIX + "'+(++n);cbs[id]=v;o[k]=id;}else o[k]=v;}"
                + "prompt('" + PROMPT_PREFIX + "'+JSON.stringify({module:m,method:f,args:o}));}");
        for (Map.Entry<String, JsModule> e : modules.entrySet()) {
            js.append("window.").append(e.getKey()).append("={");
            for (Method m : e.getValue().getClass().getMethods()) {
                if (m.isAnnotationPresent(JSBridgeMethod.class)) {
                    js.append(m.getName()).append(":function(a){call('").append(e.getKey()).append("','")
                            .append(m.getName()).append("',a);},");
                }
            }
            js.append("};");
        }
        view.evaluateJavascript(js.append("})();").toString(), null);
    }

    /** Runs a page's call; false when the prompt is not one of ours. */
    public boolean callJsPrompt(String message, JsPromptResult result) {
        if (message == null || !message.startsWith(PROMPT_PREFIX)) {
            return false;
        }
        try {
            JSONObject call = new JSONObject(message.substring(PROMPT_PREFIX.length()));
            JsModule module = modules.get(call.getString("module"));
            if (module != null) {
                for (Method m : module.getClass().getMethods()) {
                    if (m.isAnnotationPresent(JSBridgeMethod.class) && m.getName().equals(call.getString("method"))) {
                        JSONObject args = call.optJSONObject("args");
                        m.invoke(module, new JBMap(args == null ? new JSONObject() : args, this));
                        break;
                    }
                }
            }
        } catch (JSONException | ReflectiveOperationException e) {
            throw new IllegalArgumentException("bad bridge call: " + message, e);
        } finally {
            if (result != null) {
                result.confirm();
            }
        }
        return true;
    }

    public void callback(String id, Object... args) {
        if (webView == null) {
            return;
        }
        String js = "window.__jsbridge.callback(" + JSONObject.quote(id) + "," + new JSONArray(java.util.Arrays.asList(args)) + ");";
        webView.post(() -> webView.evaluateJavascript(js, null));
    }
}
