package com.gh.platform.dto;

/**
 * One FAQ question as the FAQ screens show it: title, answer and the title of its group.
 */
public class GHQuestionDetail {
    private String title;
    private String answer;
    private String parentTitile;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getParentTitile() {
        return parentTitile;
    }

    public void setParentTitile(String parentTitile) {
        this.parentTitile = parentTitile;
    }
}
