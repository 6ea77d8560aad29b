package com.base.newest;

import com.app.iview.IView;

/**
 * The screen hosting the newest-user list.
 */
public interface NewestWidgetView extends IView {
}
