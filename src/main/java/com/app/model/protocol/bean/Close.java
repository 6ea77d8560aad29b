/*
 * Holds the answer to closing a call: the shared protocol fields plus one flag saying whether a
 * comment may follow.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of closing a call. */
public class Close extends BaseProtocol {
    private boolean can_comment;

    public boolean isCan_comment() { return can_comment; }
    public void setCan_comment(boolean can_comment) { this.can_comment = can_comment; }
}
