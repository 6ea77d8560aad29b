package com.base.nearby;

import com.app.iview.IView;

/**
 * The screen hosting the nearby-user list.
 */
public interface NearbyWidgetView extends IView {
}
