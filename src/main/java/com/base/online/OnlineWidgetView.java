package com.base.online;

import com.app.iview.IView;

/**
 * The screen hosting the online-user list.
 */
public interface OnlineWidgetView extends IView {
}
