package param;

import com.app.model.form.UserForm;

/**
 * What the create-post screen opens with when a post is started from a topic: the topic's id and
 * name (the router's openCreateDynamic takes it as its form).
 */
public class DynamicParam extends UserForm {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTopicId() {
        return id;
    }

    public String getTopicName() {
        return name;
    }
}
