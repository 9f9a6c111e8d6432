/*
 * Holds one entry with text content, a sender, a creation time and up to three file strings, or a
 * ready list of image URLs. getImgUrls combines the two: it builds the list from the file fields
 * only when no list was set, and then keeps that list.
 */
package com.gh.platform.dto;

import java.util.ArrayList;
import java.util.List;

public class GHCsOnlineDetailInfo {
    private String content;
    private String from;
    private String createTime;
    private String file1;
    private String file2;
    private String file3;
    private List<String> imgUrls;

    public GHCsOnlineDetailInfo() {
    }

    /**
     * The first argument is stored as content.
     */
    public GHCsOnlineDetailInfo(String answer, String from) {
        this.content = answer;
        this.from = from;
    }

    public GHCsOnlineDetailInfo(String content, String file1, String file2, String file3) {
        this.content = content;
        this.file1 = file1;
        this.file2 = file2;
        this.file3 = file3;
    }

    /**
     * This form leaves the file fields null, so getImgUrls returns the given list unchanged.
     */
    public GHCsOnlineDetailInfo(String from, List<String> imgUrls) {
        this.imgUrls = imgUrls;
        this.from = from;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImgUrls() {
        // Once the list exists, later setFile calls no longer change what this returns.
        if (imgUrls != null) {
            return imgUrls;
        }
        // Null file fields are skipped. For example, file1 "a", file2 null and file3 "c" give
        // ["a", "c"], and three null files give an empty list that is kept.
        imgUrls = new ArrayList<>();
        if (file1 != null) {
            imgUrls.add(file1);
        }
        if (file2 != null) {
            imgUrls.add(file2);
        }
        if (file3 != null) {
            imgUrls.add(file3);
        }

        return imgUrls;
    }

    /**
     * A null passed here makes the next getImgUrls rebuild the list from the file fields.
     */
    public void setImgUrls(ArrayList imgUrls) {
        this.imgUrls = imgUrls;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFile1() {
        return file1;
    }

    public void setFile1(String file1) {
        this.file1 = file1;
    }

    public String getFile2() {
        return file2;
    }

    public void setFile2(String file2) {
        this.file2 = file2;
    }

    public String getFile3() {
        return file3;
    }

    public void setFile3(String file3) {
        this.file3 = file3;
    }

    /**
     * Content is labelled answer in the output, and imgUrls is not printed.
     */
    @Override
    public String toString() {
        return "GHCsOnlineDetailInfo{" +
                "answer='" + content + '\'' +
                ", from='" + from + '\'' +
                ", createTime='" + createTime + '\'' +
                ", file1='" + file1 + '\'' +
                ", file2='" + file2 + '\'' +
                ", file3='" + file3 + '\'' +
                '}';
    }
}
