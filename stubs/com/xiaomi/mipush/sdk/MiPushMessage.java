// Stand-in for the Xiaomi MiPush message (not served): a plain holder of the fields the receivers read.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private String topic;
    private String alias;
    private String title;
    private String description;
    private Map<String, String> extra;

    public MiPushMessage(String topic, String alias, String title, String description, Map<String, String> extra) {
        this.topic = topic;
        this.alias = alias;
        this.title = title;
        this.description = description;
        this.extra = extra;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{topic=" + topic + ", alias=" + alias + ", title=" + title
                + ", description=" + description + ", extra=" + extra + "}";
    }
}
