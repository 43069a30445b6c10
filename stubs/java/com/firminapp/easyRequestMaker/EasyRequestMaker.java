/*
 * Stand-in for firminapp's EasyRequestMaker (com.firminapp.easyRequestMaker): a builder for one
 * form POST, sent through Volley on the app's queue (jn.app.trent.Utils.MyApplication) when the
 * last call of the chain, onJsonObjectReceved, is made. Not cached, not retried. A 2xx reply that
 * is a JSON object goes to onJsonObjetResponse; any other reply to onUnsuccefull(body, status
 * code); no reply to onFailled. Volley calls back on the main thread.
 */
package com.firminapp.easyRequestMaker;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.firminapp.easyRequestMaker.PostDataModel.Header;
import com.firminapp.easyRequestMaker.PostDataModel.Post;
import com.firminapp.easyRequestMaker.callbacks.OnFalledListener;
import com.firminapp.easyRequestMaker.callbacks.OnJsonObjectResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jn.app.trent.Utils.MyApplication;

public class EasyRequestMaker {
    private static final String TAG = "EasyRequestMaker";
    private static final int TIMEOUT_MS = 20000;

    private String url;
    private Context context;
    private MyMethods method = MyMethods.POST;
    private final Map<String, String> headers = new HashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private OnFalledListener failedListener;

    public EasyRequestMaker setUrl(String url) {
        this.url = url;
        return this;
    }

    /** Kept for the caller; the request goes through the app's own queue. */
    public EasyRequestMaker setContext(Context context) {
        this.context = context;
        return this;
    }

    public EasyRequestMaker setMethod(MyMethods method) {
        this.method = method;
        return this;
    }

    public EasyRequestMaker setHeader(Header header) {
        headers.put(header.getKey(), header.getValue());
        return this;
    }

    public EasyRequestMaker setPostList(ArrayList<Post> postList) {
        posts.clear();
        posts.addAll(postList);
        return this;
    }

    public EasyRequestMaker onFailled(OnFalledListener listener) {
        this.failedListener = listener;
        return this;
    }

    /** Sets the reply listener and sends the request. */
    public void onJsonObjectReceved(OnJsonObjectResponseListener listener) {
        FormRequest request = new FormRequest(url, headers, fields(), listener, failedListener);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    private Map<String, String> fields() {
        Map<String, String> fields = new LinkedHashMap<>();
        for (Post post : posts) {
            fields.put(post.getKey(), post.getValue() != null ? post.getValue() : "");
        }
        return fields;
    }

    /** The form POST; it hands the raw reply to the listeners by status code. */
    private static final class FormRequest extends Request<NetworkResponse> {
        private final Map<String, String> headers;
        private final Map<String, String> fields;
        private final OnJsonObjectResponseListener listener;

        FormRequest(String url, Map<String, String> headers, Map<String, String> fields,
                    final OnJsonObjectResponseListener listener, final OnFalledListener failedListener) {
            super(Method.POST, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    NetworkResponse reply = error != null ? error.networkResponse : null;
                    if (reply != null) {
                        if (listener != null) {
                            listener.onUnsuccefull(body(reply), String.valueOf(reply.statusCode));
                        }
                    } else if (failedListener != null) {
                        failedListener.onFailled();
                    }
                }
            });
            this.headers = new HashMap<>(headers);
            this.fields = fields;
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        protected Map<String, String> getParams() {
            return fields;
        }

        @Override
        protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(NetworkResponse response) {
            if (listener == null) {
                return;
            }
            String body = body(response);
            if (response.statusCode >= 200 && response.statusCode < 300) {
                try {
                    listener.onJsonObjetResponse(new JSONObject(body));
                    return;
                } catch (JSONException e) {
                    // Not a JSON object: handed over as an unsuccessful reply below.
                }
            }
            listener.onUnsuccefull(body, String.valueOf(response.statusCode));
        }

        private static String body(NetworkResponse response) {
            if (response.data == null) {
                return "";
            }
            try {
                return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                return new String(response.data);
            }
        }
    }
}
