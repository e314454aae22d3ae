/*
 * Collects the URL, the ordered headers and an optional URL-encoded form body for one Request;
 * each add method returns the builder so calls can be chained.
 */
package network;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RequestBuilder {
    public final String url;
    /**
     * Insertion order is kept, and adding a name again replaces its value.
     */
    public final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * A form body (application/x-www-form-urlencoded) makes the request a POST.
     */
    public String formBody;

    public RequestBuilder(String url) {
        this.url = url;
    }

    public RequestBuilder addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public RequestBuilder addFormField(String name, String value) {
        String field = URLEncoder.encode(name, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8);
        // Fields are joined with &, so a=1 followed by b="x y" gives a=1&b=x+y.
        formBody = formBody == null ? field : formBody + "&" + field;
        return this;
    }

    public Request build() {
        return new Request(this);
    }
}
