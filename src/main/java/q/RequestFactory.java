/*
 * Starts a RequestBuilder; adding a form field later still makes it a POST.
 */
package q;

import network.RequestBuilder;

public abstract class RequestFactory {
    public static RequestBuilder get(String url) {
        return new RequestBuilder(url);
    }
}
