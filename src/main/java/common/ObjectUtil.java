package common;

import java.util.Collection;
import java.util.Map;

/** Null and emptiness checks over any object. */
public final class ObjectUtil {

    private ObjectUtil() {
    }

    /** True for null, an empty string, collection, map or array. */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        if (object instanceof Object[]) {
            return ((Object[]) object).length == 0;
        }
        return false;
    }
}
