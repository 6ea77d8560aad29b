/*
 * Implemented by adapters that want to hear that a dragged row moved from one position to another.
 */
package app.touch;

public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
