// Stand-in (stubs/) for the billing library's query settings; the app passes none.
package network;

public final class RequestSettings {
}
