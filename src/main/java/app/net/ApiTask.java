/*
 * Holds one request's inputs (context, uri, message entity) plus a header and callback attached
 * later, and passes a finished result to the subclass. dispatchResult calls onResult only while a
 * callback is set; otherwise it logs that the task was canceled and drops the result.
 * newResponseInstance reads the concrete subclass's generic type argument by reflection and builds
 * an empty result object through its no-argument constructor. It returns null for Void or when
 * building fails.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.push.framework.aidl.IMessageEntity;
import com.hihonor.push.framework.aidl.entity.RequestHeader;
import com.hihonor.push.sdk.common.data.ApiException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ApiTask<TResult> {
    /**
     * Taken from the runtime subclass, so log lines name the concrete task rather than ApiTask.
     */
    public final String tag = getClass().getSimpleName();
    public final String uri;
    public final IMessageEntity entity;
    public final Context context;
    public final StringKey uriInfo;
    public RequestHeader header;
    public ResultCallback<TResult> callback;

    public ApiTask(Context context, String uri, IMessageEntity entity) {
        this.context = context;
        this.uri = uri;
        this.entity = entity;
        uriInfo = StringKey.of(uri);
    }

    public StringKey getUriInfo() {
        return uriInfo;
    }

    public Context getContext() {
        return context;
    }

    public String getUri() {
        return uri;
    }

    public RequestHeader getHeader() {
        return header;
    }

    public IMessageEntity getEntity() {
        return entity;
    }

    public void setHeader(RequestHeader requestHeader) {
        this.header = requestHeader;
    }

    public void setCallback(ResultCallback<TResult> callback) {
        this.callback = callback;
    }

    /**
     * A null callback counts as canceled, so setCallback(null) stops any later onResult call.
     */
    public final void dispatchResult(Context context, ApiException apiException, Object obj) {
        if (callback != null) {
            onResult(context, apiException, obj);
        } else {
            TaskLogger.warn(tag, "This Task has been canceled, uri:" + uri);
        }
    }

    public abstract void onResult(Context context, ApiException apiException, Object obj);

    @SuppressWarnings("unchecked")
    private Class<TResult> getResultClass() {
        // Expects the concrete class to extend ApiTask<Foo> directly, which yields Foo here. Any
        // cast failure surfaces as an exception that newResponseInstance catches and logs.
        Type superclass = getClass().getGenericSuperclass();
        Type type = null;
        if (superclass != null) {
            type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        if (type != null) {
            return (Class<TResult>) type;
        }
        return null;
    }

    public TResult newResponseInstance() {
        try {
            Class<TResult> resultClass = getResultClass();
            if (resultClass != null) {
                String name = resultClass.getName();
                // Void has no accessible constructor, so it is answered with null before
                // newInstance is tried.
                if (TextUtils.equals("java.lang.Void", name)) return null;
                // Needs an accessible no-argument constructor; otherwise the exception is logged
                // and null is returned.
                return resultClass.newInstance();
            }
        } catch (Exception e) {
            TaskLogger.error("In newResponseInstance, instancing exception." + e.getMessage());
        }
        return null;
    }
}
