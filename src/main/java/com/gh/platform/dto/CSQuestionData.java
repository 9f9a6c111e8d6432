/*
 * Serializable node that holds a section title and its list of CSQuestionSubSectionsData;
 * CSQuestionInfo holds a list of these.
 */
package com.gh.platform.dto;

import java.io.Serializable;
import java.util.List;

public class CSQuestionData implements Serializable {
    private String title;
    private List<CSQuestionSubSectionsData> subSections;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CSQuestionSubSectionsData> getSubSections() {
        return subSections;
    }

    public void setSubSections(List<CSQuestionSubSectionsData> subSections) {
        this.subSections = subSections;
    }

    /**
     * The list is concatenated as it is, so each element's own toString appears inline, and a null
     * list prints as null.
     */
    @Override
    public String toString() {
        return "CSQuestionData{" +
                "title='" + title + '\'' +
                ", subSections=" + subSections +
                '}';
    }
}
