/*
 * Serializable top of the question tree: an int code next to a list of CSQuestionData, each of
 * which holds its own subsections.
 */
package com.gh.platform.dto;

import java.io.Serializable;
import java.util.List;

public class CSQuestionInfo implements Serializable {
    private int code;
    private List<CSQuestionData> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<CSQuestionData> getData() {
        return data;
    }

    public void setData(List<CSQuestionData> data) {
        this.data = data;
    }

    /**
     * The list prints through its elements' toString, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "CSQuestionInfo{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
