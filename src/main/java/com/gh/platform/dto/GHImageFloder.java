package com.gh.platform.dto;

/**
 * An image folder of the in-app picker: its name and how many images it holds.
 */
public class GHImageFloder {
    private final String folderName;
    private final int imageCounts;

    public GHImageFloder(String folderName, int imageCounts) {
        this.folderName = folderName;
        this.imageCounts = imageCounts;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getImageCounts() {
        return imageCounts;
    }
}
