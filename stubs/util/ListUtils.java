// Stand-in (stubs/) for the billing library's list helper: an unmodifiable copy.
package util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListUtils {
    public static <E> List<E> copyOf(List<E> list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }
}
