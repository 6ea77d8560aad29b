package floatpermission;

/**
 * Stand-in (the float-window library is not served): the answer of an overlay-permission request
 * made through com.yhao.floatwindow.FloatActivity.
 */
public interface FloatWindowCallback {

    void onSuccess();

    void onFailure();
}
