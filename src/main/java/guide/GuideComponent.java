package guide;

/** One step of a guide: the layout shown beside the target, and the view in it that points at the target. */
public class GuideComponent {
    public final int layoutId;
    public final int anchorId;

    public GuideComponent(int layoutId, int anchorId) {
        this.layoutId = layoutId;
        this.anchorId = anchorId;
    }
}
