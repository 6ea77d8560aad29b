package com.base.newperson;

import com.app.iview.IView;

/**
 * The screen hosting the new-people list.
 */
public interface NewPersonWidgetView extends IView {
}
