/*
 * Fixed message values: the realm named in the hello, and empty call options.
 */
package constants;

import java.util.Collections;
import java.util.Map;

public abstract class MessageConstants {
    public static final String realm = "spotify";
    public static final Map<String, Object> callOptions = Collections.emptyMap();
}
