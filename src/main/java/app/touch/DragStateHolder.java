/*
 * Implemented by view holders that want to hear when a drag on them starts and when it ends.
 */
package app.touch;

public interface DragStateHolder {
    //选中Item的时候开始拖拽
    void onItemSelected();

    //手指松开,拖拽结束
    void onItemClear();
}
