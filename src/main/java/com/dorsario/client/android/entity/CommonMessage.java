package com.dorsario.client.android.entity;

import com.dorsario.client.android.enums.CommonMessageType;

/**
 * A message to every user in the feed; what data holds depends on the type.
 */
public class CommonMessage implements DisplayableItem {
    CommonMessageType type;
    Object data;

    public CommonMessageType getType() {
        return type;
    }

    public void setType(CommonMessageType type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
