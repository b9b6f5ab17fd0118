/*
 * Holds a title and a content string, both null until their setters run; neither value is checked.
 */
package com.evtenix.community.event.message;

public class ChatInfoEvent {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
