package com.torvedor.meet.dialog;

/**
 * What the "stay or leave" prompt of a paid web page answers; the web page screen listens.
 */
public class FeeStayDialog {

    public interface Listener {
        void onLeave();

        void onStay();
    }
}
