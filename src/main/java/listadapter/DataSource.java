package listadapter;

import java.util.List;

/** Where a list adapter's first items come from. */
public interface DataSource<T> {
    List<T> getItems();
}
