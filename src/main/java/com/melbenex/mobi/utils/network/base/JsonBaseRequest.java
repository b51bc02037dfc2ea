/*
 * Base class for JSON POST calls. A subclass supplies parameters that serialize through toJson, a
 * ResponseHandler and the target URL via getOperation. When online, send builds the JSON, logs it
 * and queues a Volley JsonObjectRequest. A reply whose "status" is "valid" or "OK" is passed to
 * the handler on the app executor. Error statuses and Volley errors are only logged, apart from
 * the onVolleyError and onErrorBody hooks. retryOnFailure makes offline sends and unhandled
 * replies call onOffline.
 */
package com.melbenex.mobi.utils.network.base;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.network.NetworkChecker;
import com.melbenex.mobi.utils.network.NetworkTypeReader;
import com.perf.markers.PerformanceMarkers;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonBaseRequest<ParamsType extends RequestParameters> {

    protected String url;
    protected ParamsType params;
    protected ResponseHandler<ParamsType> responseHandler;
    protected KiboApplication app;
    protected boolean retryOnFailure;

    /**
     * With null params nothing is assigned: app, url and the handler stay null and retryOnFailure
     * stays false.
     */
    protected JsonBaseRequest(ParamsType params, ResponseHandler<ParamsType> responseHandler) {
        if (params != null) {
            app = KiboApplication.getInstance();
            this.params = params;
            this.responseHandler = responseHandler;
            retryOnFailure = false;
            url = app.getQueryString();
        }
    }

    /**
     * Returns true whenever the device is online, even when no JSON was produced and nothing was
     * queued. It returns false when offline, whether or not onOffline ran.
     */
    public boolean send() {
        boolean bResult = false;

        if (NetworkChecker.getInstance().isConnected()) {
            JSONObject jsonObject = getJson(params);
            if (jsonObject != null) {
                logRequest(jsonObject);
                sendRequest(jsonObject, params, responseHandler);
            } else {
                // Reached when toJson returns null; no request is queued in that case.
                onNullResponse();
            }
            bResult = true;
            PerformanceMarkers.mark(app.getResources().getString(AppResources.StringIds.gryphonet_appright_marker_json_request_start) + " " + getRequestName());

        } else if (retryOnFailure) {
            onOffline();
        }

        return bResult;
    }

    protected void logRequest(JSONObject jsonObject) {
        try {
            // toString(3) pretty-prints the JSON with an indent of three spaces.
            LoggerProvider.getLogger().debug(getRequestName(), getRequestName() + " -> JsonRequest: " + jsonObject.toString(3));
        } catch (JSONException e) {
            LogUtils.logException("JsonBaseRequest", e);
        }
    }

    protected void onNullResponse() {

    }

    private JSONObject getJson(ParamsType params) {
        return params.toJson();
    }

    protected abstract String getOperation();

    protected String getRequestName() {
        return getClass().getSimpleName();
    }

    protected void onErrorBody(String body, VolleyError error) {
    }

    protected void onVolleyError(VolleyError error) {
    }

    protected void onOffline() {
    }

    public JsonBaseRequest setRetryOnFailure(boolean retryOnFailure) {
        this.retryOnFailure = retryOnFailure;
        return this;
    }


    /**
     * Runs the handler on the app executor, not on the thread that delivered the reply. If the
     * handler returns false and retryOnFailure is set, onOffline runs.
     */
    private void runCallback(final JSONObject jsonObject, final ResponseHandler handler, final ParamsType params) {

        KiboApplication.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {

                boolean bHandled = handler.handle(jsonObject, params, getRequestName());
                if (!bHandled && retryOnFailure) {
                    onOffline();
                }
            }
        });

    }

    private void sendRequest(final JSONObject jsonObject, final ParamsType params, final ResponseHandler handler) {
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                String connectionType = "connected using:" + new NetworkTypeReader().getConnectionType();
                try {
                    LoggerProvider.getLogger().debug(getRequestName(), getRequestName() + " -> onResponse -> JSON Response:\n " + jsonObject.toString(3));
                    // If "status" is missing or null, nothing happens and the handler is not
                    // called. A status other than valid, OK or error, such as "pending", is also
                    // ignored.
                    if (!jsonObject.isNull("status")) {
                        String status = jsonObject.getString("status");
                        LoggerProvider.getLogger().debug(getRequestName(), getRequestName() + " -> onResponse -> Response status: " + status);
                        if (status.equals("valid") || status.equals("OK")) {
                            runCallback(jsonObject, handler, params);
                        } else if (status.equals("error")) {
                            // getString throws if "description" is absent. The catch below logs
                            // that case.
                            String error = jsonObject.getString("description");
                            LoggerProvider.getLogger().debug(getRequestName(), getRequestName() + " -> onResponse -> Response API error: " + error);
                            LogUtils.logDebug(getRequestName() + connectionType + " -> onResponse -> Response API error: " + error);
                        }
                    }
                } catch (JSONException e) {
                    String error = getRequestName() + " -> onResponse -> Response API JsonException: " + e.getMessage();
                    LoggerProvider.getLogger().debug(getRequestName(), error);
                    LogUtils.logDebug(connectionType + error);
                }
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // This hook runs for every error, before any body is read.
                onVolleyError(volleyError);
                String connectionType = "connected using:" + new NetworkTypeReader().getConnectionType();
                try {
                    // Only errors that carry a server response have a body. Errors without a
                    // response skip onErrorBody and are only logged below.
                    if (volleyError.networkResponse != null
                            && volleyError.networkResponse.data != null && volleyError.networkResponse.headers != null) {
                        // The charset comes from the Content-Type header, with Volley's default
                        // used when the header names none.
                        String body = new String(volleyError.networkResponse.data, HttpHeaderParser.parseCharset(volleyError.networkResponse.headers));
                        String server_id_key = "Server-Id";
                        // The log shows null when the server sends no Server-Id header.
                        String server_id = volleyError.networkResponse.headers.get(server_id_key);
                        String resultInfo = getRequestName() + connectionType + " -> onErrorResponse " + body + "; " + server_id_key + " = " + server_id;
                        LoggerProvider.getLogger().debug(getRequestName(), resultInfo);
                        LogUtils.logDebug(resultInfo);
                        onErrorBody(body, volleyError);
                    }
                } catch (UnsupportedEncodingException e) {
                    LoggerProvider.getLogger().error(getRequestName(), getRequestName() + " -> UnsupportedEncodingException -> " + "Message: " + e.getMessage());
                    LogUtils.logDebug(getRequestName() + connectionType + " -> UnsupportedEncodingException -> " + "Message: " + e.getMessage());
                }
                LogUtils.logDebug(getRequestName() + connectionType + " -> onErrorResponse " + volleyError.toString());
            }
        };

        // The body is POSTed to the URL from getOperation, not to the url field.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, getOperation(), jsonObject, listener, errorListener);


        app.getVolleyQueue().add(jsObjRequest);
    }
}
