package com.gh.platform.dto;

/**
 * One system message; isRead is filled from the local read records (GHSystemMessageRecordDb),
 * createTime is a millisecond timestamp as text.
 */
public class GHGameSystemMessageData {
    private int id;
    private String title;
    private String content;
    private String createTime;
    private int isRead;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
