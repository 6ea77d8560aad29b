package com.torvedor.meet.iview;

import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;

/**
 * The web page screen as its presenter sees it.
 */
public interface IWebView extends IView {

    void requestData(RequestDataCallback<String> requestDataCallback);
}
