package com.gh.platform.dto;

import java.io.Serializable;

/**
 * One FAQ question and its answer, stored with CSQuestionInfo by Java serialization.
 */
public class CSQuestionSubSectionsData implements Serializable {
    private String title;
    private String answer;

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
}
