/*
 * Runs one HTTP call described by a RequestBuilder over HttpURLConnection and folds the outcome
 * into a common.Response of HTTP answer, error and parsed result. The builder supplies the URL,
 * the headers and an optional form body. responseType decides whether a 2xx body is parsed as a
 * JSON object. Non-2xx codes and I/O failures come back as RequestError values rather than being
 * thrown.
 */
package network;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import common.Response;
import failures.RequestError;
import http.HttpResponse;

public final class Request {
    public final RequestBuilder builder;
    /**
     * 4: the body of a 2xx answer is not parsed as JSON.
     */
    public int responseType;

    public Request(RequestBuilder builder) {
        this.builder = builder;
    }

    public Response execute() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(builder.url).openConnection();
            // Both timeouts are 15 seconds, so a silent server ends in a timeout, which is an
            // IOException and is caught below as error code 0.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Headers are set before the body is written, because request properties can't change
            // once output has started; a Content-Type header from the builder is replaced here.
            if (builder.formBody != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(builder.formBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Codes from 400 up are read from the error stream, which can be null; the body is
            // then empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            HttpResponse httpResponse = new HttpResponse(code, body);
            // Any code outside 200..299 is an error: 302 gives 3 and 404 gives 4 here. The body
            // still travels in httpResponse.
            if (code / 100 != 2) {
                return new Response(httpResponse, new RequestError(code), null);
            }
            Object result = null;
            // A body that isn't a JSON object is only logged and leaves result null, and the
            // Response still carries no error.
            if (responseType != 4) {
                try {
                    result = new JSONObject(body);
                } catch (JSONException e) {
                    c3.Logger.error("The answer is not a JSON object");
                }
            }
            return new Response(httpResponse, null, result);
        } catch (IOException e) {
            // Code 0 marks a failure with no HTTP answer at all, such as a timeout or a refused
            // connection; httpResponse is null in this case.
            return new Response(null, new RequestError(0), null);
        }
    }
}
