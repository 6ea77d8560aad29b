/*
 * Wraps one list of Televisions items, which the setter stores and the getter hands back as the
 * same list.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Televisions;
import java.util.List;

/**
 * Answer with the latest television news.
 */
public class TelevisionsListP extends BaseProtocol {

    /**
     * Null until setTelevisions is called; the list is kept by reference, not copied.
     */
    private List<Televisions> televisions;

    public List<Televisions> getTelevisions() {
        return televisions;
    }

    public void setTelevisions(List<Televisions> televisions) {
        this.televisions = televisions;
    }
}
