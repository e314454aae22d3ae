package common;

import failures.RequestError;
import http.HttpResponse;

/**
 * A request's outcome: a 2xx answer (result: its JSON object, unless the body was not parsed), or
 * an error (the status, or 0 without a connection; httpResponse is null then).
 */
public final class Response {
    public final HttpResponse httpResponse;
    public final RequestError error;
    public final Object result;

    public Response(HttpResponse httpResponse, RequestError error, Object result) {
        this.httpResponse = httpResponse;
        this.error = error;
        this.result = result;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public Object getResult() {
        return result;
    }

    public HttpResponse getRawResponse() {
        return httpResponse;
    }
}
