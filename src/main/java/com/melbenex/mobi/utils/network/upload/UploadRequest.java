package com.melbenex.mobi.utils.network.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs a ready-made body (FileUploader's multipart upload) and reads a JSON object back. The
 * uploaded file's name is the request's tag.
 */
public class UploadRequest extends Request<JSONObject> {
    private final Map<String, String> headers;
    private final String contentType;
    private final byte[] body;
    private final Response.Listener<JSONObject> listener;

    /**
     * @param headers null sends only Volley's own headers
     */
    public UploadRequest(String url, Map<String, String> headers, String contentType, byte[] body,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String fileName) {
        super(Method.POST, url, errorListener);
        this.headers = headers;
        this.contentType = contentType;
        this.body = body;
        this.listener = listener;
        setTag(fileName);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return contentType;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return body;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
