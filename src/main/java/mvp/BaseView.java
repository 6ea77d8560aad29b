package mvp;

import com.app.iview.IView;

/**
 * The view type presenters hold; each screen's own view interface extends it.
 */
public interface BaseView extends IView {
}
