/*
 * Stand-in for MobPush's notification message (MobPush is not served by the reachable
 * registries): the message a notification shows, handed to the opened activity under "msg".
 */
package com.mob.pushsdk;

import java.io.Serializable;

public class MobPushNotifyMessage implements Serializable {
    private final String messageId;
    private final String title;
    private final String content;
    private final int channel;

    public MobPushNotifyMessage(String messageId, String title, String content, int channel) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.channel = channel;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** The push channel that delivered it; 0 is Mob's own. */
    public int getChannel() {
        return channel;
    }
}
