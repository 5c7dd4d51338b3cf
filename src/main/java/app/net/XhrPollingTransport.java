/*
 * Runs an Engine.IO polling transport over HTTP with OkHttp. poll sends a GET whose response body
 * is delivered to onData as packet data. writeString and writeBinary send a POST whose success
 * triggers the flush callback. Each exchange goes through an XhrRequest, an event emitter that
 * builds headers, enqueues the call and reports requestHeaders, responseHeaders, data, success and
 * error events. createRequest re-emits each request's header events on the transport. Data, error
 * and response-header handling is handed to UiThread.exec before it reaches the transport.
 */
package app.net;

import io.socket.engineio.client.Transport;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * XHR Polling实现的传输。
 *
 */
public class XhrPollingTransport extends PollingTransport {

    public static final Logger LOGGER =
            Logger.getLogger(XhrPollingTransport.class.getName());

    /**
     * Read once, when the class loads, from the logger's FINE level; later changes to the logger
     * level do not update it.
     */
    public static boolean DEBUG_ENABLED = LOGGER.isLoggable(Level.FINE);

    public XhrPollingTransport(Transport.Options options) {
        super(options);
    }
    /**
     * 通过发出HTTP POST消息发送数据。
     * @param data 要发送的数据
     * @param callback 刷新后的回调
     */
    private void sendPost(Object data, final Runnable callback) {
        // createRequest later fills in url and callFactory, and XhrRequest.send picks the
        // Content-type from whether data is a byte array.
        XhrRequest.RequestOptions opts = new XhrRequest.RequestOptions();
        opts.method = "POST";
        opts.data = data;
        XhrRequest req = this.createRequest(opts);
        final XhrPollingTransport transport = this;
        // The flush callback runs only on success. On failure it is never called, and the error
        // goes to onError instead.
        req.register("success", new EventBus2.Listener() {
            @Override
            public void call(Object... args) {
                UiThread.exec(new Runnable() {
                    @Override
                    public void run() {
                        callback.run();
                    }
                });
            }
        }).register("error", new EventBus2.Listener() {
            @Override
            public void call(Object... args) {
                UiThread.exec(new Runnable() {
                    @Override
                    public void run() {
                        // An error event without an Exception argument is still reported, with a
                        // null cause.
                        Exception err = args.length > 0 && args[0] instanceof Exception
                                ? (Exception)args[0] : null;
                        reportPostError(transport, "xhr post error", err);
                    }
                });
            }
        });
        req.send();
    }

    /**
     * 启动轮询通信
     */
    @Override
    public void poll() {
        LOGGER.fine("xhr poll");
        // Null options make createRequest build defaults, and XhrRequest falls back to GET with no
        // body when method is unset.
        XhrRequest req = this.createDefaultRequest();
        final XhrPollingTransport transport = this;
        req.register("data", new EventBus2.Listener() {
            @Override
            public void call(Object... args) {
                UiThread.exec(new Runnable() {
                    @Override
                    public void run() {
                        // Strings and byte arrays go to the matching onData overload; any other
                        // payload is ignored.
                        Object arg = args.length > 0 ? args[0] : null;
                        if (arg instanceof String) {
                            transport.onData((String)arg);
                        } else if (arg instanceof byte[]) {
                            transport.onData((byte[]) arg);
                        }
                    } });
            }
        }).register("error", new EventBus2.Listener() {
            @Override
            public void call(Object... args) {
                UiThread.exec(new Runnable() {
                    @Override
                    public void run() {
                        Exception err = args.length > 0 && args[0] instanceof Exception
                                ? (Exception)args[0] : null;
                        reportPollError(transport, "xhr poll error", err);
                    }
                });
            }
        });
        req.send();
    }

    /**
     * 创建默认的XHR请求
     */
    public XhrRequest createDefaultRequest()
    {
        // Equivalent to createRequest(null): a GET to the current uri() using the transport's call
        // factory.
        return this.createRequest(null);
    }

    /**
     * 给定一个字符串，将数据写入套接字。
     * @param data 要发送的文本
     *
     * @param callback 刷新后的回调
     */
    @Override
    public void writeString(String data, final Runnable callback)
    {
        // Text and binary writes share one path; XhrRequest.send later chooses the body type from
        // the runtime type of data.
        this.sendPost(data, callback);
    }

    /**
     * 给定二进制数据，将数据写入套接字。
     * @param data 要发送的数据
     * @param callback 刷新后的回调
     */
    @Override
    public void writeBinary(byte[] data, final Runnable callback)
    {
        this.sendPost(data, callback);
    }

    /**
     * 创建一个请求对象
     * @param opts 请求选项，可为 null
     */
    public XhrRequest createRequest(XhrRequest.RequestOptions opts)
    {
        // A caller-supplied options object is modified in place, and its url and callFactory are
        // always overwritten.
        if (opts == null) {
            opts = new XhrRequest.RequestOptions();
        }
        opts.url = this.uri();
        opts.callFactory = this.callFactory;
        XhrRequest xhr = new XhrRequest(opts);
        final XhrPollingTransport transport = this;
        xhr.register(
                XhrRequest.EVENT_REQUEST_HEADERS, new EventBus2.Listener() {
                            @Override
                            public void call(Object... args) {
                                // Request headers are re-emitted directly, without UiThread.exec,
                                // unlike response headers.
                                transport.emit(
                                        XhrRequest.EVENT_REQUEST_HEADERS, args[0]);
                            }
                        })
                .register(XhrRequest.EVENT_RESPONSE_HEADERS, new EventBus2.Listener() {
                    @Override
                    public void call(Object... args) {
                        UiThread.exec(new Runnable() {
                            @Override
                            public void run() {
                                transport.emit(
                                        XhrRequest.EVENT_RESPONSE_HEADERS, args[0]);
                            }
                        });
                    }
                });
        return xhr;
    }

    /**
     * 对XHR请求对象的抽象
     * 在请求和/或响应主体时触发“成功”或“错误”事件
     *
     */
    public static class XhrRequest extends EventBus2 {

        /**
         * Event names that sendPost, poll and createRequest register for; they must match the
         * strings passed to emit.
         */
        public static final String EVENT_SUCCESS = "success";
        public static final String EVENT_ERROR = "error";
        public static final String EVENT_DATA = "data";
        public static final String EVENT_REQUEST_HEADERS = "requestHeaders";
        public static final String EVENT_RESPONSE_HEADERS = "responseHeaders";

        public static final String TEXT_MEDIA_TYPE_STRING = "text/plain;charset=UTF-8";

        public static final String BINARY_MEDIA_TYPE_STRING = "application/octet-stream";

        /**
         * BINARY_MEDIA_TYPE_STRING is also compared, ignoring case, with the response Content-Type
         * to decide whether the body is read as bytes.
         */
        public static final MediaType BINARY_MEDIA_TYPE = MediaType
                .parse(BINARY_MEDIA_TYPE_STRING);

        public static final MediaType TEXT_MEDIA_TYPE = MediaType
                .parse(TEXT_MEDIA_TYPE_STRING);

        public String method;

        public String url;

        public Object data;

        public Call.Factory callFactory;

        /**
         * Assigned by storeResponse inside the OkHttp callback; readResponseBody reads the body
         * from this field.
         */
        public Response response;

        public Call call;

        public XhrRequest(RequestOptions options) {
            // Defaults to GET when no method is given. A null callFactory gets a new OkHttpClient
            // for each request.
            this.method = options.method != null ? options.method : "GET";
            this.url = options.url;
            this.data = options.data;
            this.callFactory = options.callFactory != null ? options.callFactory
                    : new OkHttpClient();
        }

        /**
         * 将文本内容编码为数据并向监听器触发事件。
         * @param encodedData 编码的数据
         */
        private void emitTextData(String encodedData)
        {
            this.emit(EVENT_DATA, encodedData);
            // Success is emitted only after the data event, so listeners see the payload before
            // success.
            this.emitSuccess();
        }

        /**
         * 将二进制内容编码为数据并向监听器发出事件。
         * @param encodedData 编码的数据
         */
        private void emitBinaryData(byte[] encodedData)
        {
            this.emit(EVENT_DATA, encodedData);
            this.emitSuccess();
        }

        /**
         * 读取从服务器收到的响应主体。
         */
        private void readResponseBody() {
            // Only a content type exactly equal to application/octet-stream, ignoring case, is
            // read as bytes. Anything else, including a missing type or one carrying parameters,
            // is read as a string.
            ResponseBody body = response.body();
            MediaType mediaType = body.contentType();
            String contentType = mediaType != null ? mediaType.toString() : null;
            try {
                if (BINARY_MEDIA_TYPE_STRING.equalsIgnoreCase(contentType)) {
                    this.emitBinaryData(body.bytes());
                } else {
                    this.emitTextData(body.string());
                }
            } catch (IOException e) {
                // A read failure emits error, and no data or success event follows.
                this.emitError(e);
            }
        }

        /**
         * 通知错误。
         * @param err 错误
         */
        private void emitError(Exception err) {
            this.emit(EVENT_ERROR, err);
        }

        /**
         * 通知“请求:标题”。
         * @param headers 标头对象
         */
        private void emitRequestHeaders(Map<String, List<String>> headers) {
            this.emit(EVENT_REQUEST_HEADERS, headers);
        }

        /**
         * 通知“成功”。
         */
        private void emitSuccess() {
            this.emit(EVENT_SUCCESS);
        }

        /**
         * 通知“响应:标题”。
         *
         * @param headers 需要作为参数发出的标头
         */
        private void emitResponseHeaders(Map<String, List<String>> headers) {
            this.emit(EVENT_RESPONSE_HEADERS, headers);
        }

        public void send() {
            if (isDebugEnabled()) {
                getLogger().fine(String.format("xhr open %s: %s", this.method,
                        this.url));
            }

            final XhrRequest xhr = this;
            // Keys are case-insensitive, so Content-type and content-type name the same entry.
            Map<String, List<String>> headers = new TreeMap<String, List<String>>(
                    String.CASE_INSENSITIVE_ORDER);
            // Only POST sets Content-type, chosen from the runtime type of data; anything that is
            // not a byte[], including null, is labelled as text.
            if ("POST".equals(this.method)) {
                if (this.data instanceof byte[]) {
                    headers.put("Content-type", new LinkedList<String>(
                            Collections.singletonList(BINARY_MEDIA_TYPE_STRING)));
                } else {
                    headers.put("Content-type", new LinkedList<String>(
                            Collections.singletonList(TEXT_MEDIA_TYPE_STRING)));
                }
            }
            headers.put("Accept", new LinkedList<String>(Collections
                    .singletonList("*/*")));
            // The map is mutable and is read after emitRequestHeaders returns, so whatever it
            // holds at that point is what gets sent.
            this.emitRequestHeaders(headers);
            // Byte payloads are logged via Arrays.toString, so binary data appears as a list of
            // numbers.
            if (isDebugEnabled()) {
                getLogger().fine(
                        String.format("sending xhr with url %s | data %s", this.url,
                                this.data instanceof byte[] ? Arrays
                                        .toString((byte[]) this.data)
                                        : this.data));
            }

            Request.Builder builder = new Request.Builder();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                for (String v : entry.getValue()) {
                    builder.addHeader(entry.getKey(), v);
                }
            }
            RequestBody body = null;
            // The body follows the Content-type choice. A GET, or data that is neither byte[] nor
            // String, gets a null body, which OkHttp accepts for GET but rejects for POST.
            if (this.data instanceof byte[]) {
                body = RequestBody.create(BINARY_MEDIA_TYPE,
                        (byte[]) this.data);
            } else if (this.data instanceof String) {
                body = RequestBody.create(TEXT_MEDIA_TYPE,
                        (String) this.data);
            }
            // The url must parse: HttpUrl.parse returns null for an invalid url, and builder.url
            // then throws.
            Request request = builder.url(HttpUrl.parse(this.url))
                    .method(this.method, body).build();
            this.call = this.callFactory.newCall(request);
            // With an OkHttpClient, enqueue runs these callbacks on a background thread, so events
            // emitted from them arrive on that thread.
            this.call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fireError(xhr, e);
                }

                @Override
                public void onResponse(Call call, Response response)
                        throws IOException {
                    // The response is stored first because readResponseBody reads it from the
                    // field. Response headers are emitted before the body for both successful and
                    // error statuses.
                    storeResponse(xhr, response);
                    fireResponseHeaders(xhr, response.headers().toMultimap());
                    try {
                        if (response.isSuccessful()) {
                            fireReadBody(xhr);
                        } else {
                            // A status outside 200–299 becomes an IOException whose message is the
                            // code, for example 404, and no data event fires.
                            fireError(xhr, new IOException(Integer.toString(response
                                    .code())));
                        }
                    } finally {
                        // Closing in finally releases the response even if reading the body or a
                        // listener throws.
                        response.close();
                    }
                }

            });

        }

        public static class RequestOptions {
            public String method;
            public String url;
            public Object data;
            public Call.Factory callFactory;
        }

        public static void fireReadBody(XhrRequest xhr) {
            xhr.readResponseBody();
        }

        public static Response storeResponse(XhrRequest xhr, Response response) {
            return xhr.response = response;
        }

        public static void fireResponseHeaders(XhrRequest xhr, Map<String, List<String>> mm) {
            xhr.emitResponseHeaders(mm);
        }

        public static void fireError(XhrRequest xhr, Exception err) {
            xhr.emitError(err);
        }

    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static boolean isDebugEnabled() {
        return DEBUG_ENABLED;
    }

    /**
     * Both report helpers forward to onError with the given message, so poll and post failures
     * differ only in their message text.
     */
    public static Transport reportPollError(XhrPollingTransport xhrPollingTransport, String s, Exception err) {
        return xhrPollingTransport.onError(s, err);
    }

    public static Transport reportPostError(XhrPollingTransport xhrPollingTransport, String s, Exception err) {
        return xhrPollingTransport.onError(s, err);
    }

}
