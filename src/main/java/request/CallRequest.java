package request;

import com.app.model.protocol.bean.User;

/**
 * A call the user places: whom, from which screen, and its type (video or audio).
 */
public class CallRequest {

    private User receiver;
    private String call_from;
    private String type;
    private String child_type;

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public String getCallFrom() {
        return call_from;
    }

    public void setCallFrom(String callFrom) {
        this.call_from = callFrom;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChildType() {
        return child_type;
    }
}
