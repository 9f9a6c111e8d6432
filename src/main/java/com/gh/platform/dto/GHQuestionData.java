/*
 * Pairs a title with a list of GHQuestionDetail entries, both changed through plain setters.
 */
package com.gh.platform.dto;

import java.util.List;

public class GHQuestionData {
    private String title;
    private List<GHQuestionDetail> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<GHQuestionDetail> getList() {
        return list;
    }

    public void setList(List<GHQuestionDetail> list) {
        this.list = list;
    }

    /**
     * A null list prints as null, and each entry prints through its own toString.
     */
    @Override
    public String toString() {
        return "GHQuestionData{" +
                "title='" + title + '\'' +
                ", list=" + list +
                '}';
    }
}
