/*
 * Pairs a count with a single group message object decoded from JSON through the JSONCollection
 * hint; the class only stores the two values and sends no requests.
 */
package com.seldeno.mls.model;

import com.seldeno.android.json.annotation.JSONCollection;

import java.io.Serializable;

public class MessageGroupModel implements Serializable {
    private int count;
    @JSONCollection(type = GroupMessageModel.class)
    private GroupMessageModel groupMessage;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public GroupMessageModel getGroupMessage() {
        return groupMessage;
    }

    public void setGroupMessage(GroupMessageModel groupMessage) {
        this.groupMessage = groupMessage;
    }

}
