/*
 * Builds a multipart/form-data body by hand for Volley. getBody writes every text field from
 * getParams, then every file from getByteData, each opened by the boundary line, and ends with the
 * closing delimiter. getBodyContentType announces the same boundary. A subclass supplies files by
 * overriding getByteData, and parseNetworkResponse hands the unparsed NetworkResponse to the
 * listener.
 */
package jn.app.trent.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A multipart/form-data request: the text fields of getParams() and the files of getByteData(),
 * each as one part. The raw NetworkResponse is delivered to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String TWO_HYPHENS = "--";
    /**
     * Multipart lines must end in CR LF.
     */
    private static final String LINE_END = "\r\n";

    /**
     * Fixed per request object, so header and body always agree. It must not occur inside any
     * part's content.
     */
    private final String boundary = "trent-" + System.currentTimeMillis();

    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * Files to send, by part name. None by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Subclasses override this; null means no file parts.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Example with boundary "trent-42" and field a = 1:
                    // "--trent-42\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n".
                    write(body, TWO_HYPHENS + boundary + LINE_END);
                    write(body, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    // The empty line ends the part's headers; without it the content would be read
                    // as another header.
                    write(body, LINE_END);
                    // A null value is sent as an empty field rather than the text "null".
                    write(body, entry.getValue() == null ? "" : entry.getValue());
                    write(body, LINE_END);
                }
            }

            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(body, TWO_HYPHENS + boundary + LINE_END);
                    write(body, "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"" + LINE_END);
                    // Written only for a non-empty MIME type; without it multipart receivers
                    // assume text/plain.
                    if (part.getType() != null && !part.getType().isEmpty()) {
                        write(body, "Content-Type: " + part.getType() + LINE_END);
                    }
                    write(body, LINE_END);
                    // File bytes go in unchanged, not through the text encoding.
                    body.write(part.getContent());
                    write(body, LINE_END);
                }
            }

            // The closing delimiter ends in "--", telling the receiver no parts follow.
            write(body, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
        } catch (IOException e) {
            // On an IOException the bytes written up to that point are still returned.
            Logs.print("VolleyMultipartRequest", "=========Exception in multipart body==========" + e);
        }
        return body.toByteArray();
    }

    private void write(ByteArrayOutputStream out, String text) throws UnsupportedEncodingException {
        // getParamsEncoding is Volley's, UTF-8 unless overridden, and is used for headers and
        // field values alike.
        byte[] bytes = text.getBytes(getParamsEncoding());
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley calls this on the main thread.
        mListener.onResponse(response);
    }

    /**
     * One file part: its file name, bytes and MIME type.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart(String fileName, byte[] content, String mimeType) {
            this.fileName = fileName;
            this.content = content;
            this.type = mimeType;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
