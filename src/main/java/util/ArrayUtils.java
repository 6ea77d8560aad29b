package util;

import java.util.ArrayList;
import java.util.List;

/** Arrays as lists. */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** A new list of the array's items, typed as the caller needs. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> asList(Object[] array) {
        List<T> list = new ArrayList<>();
        for (Object item : array) {
            list.add((T) item);
        }
        return list;
    }
}
