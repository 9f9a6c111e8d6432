/*
 * Size and logo settings with defaults of 311 by 206 and the logo name gh_logo, plus a rate that
 * scales both sizes for the find-account getters.
 */
package com.gh.platform.dto;

public class ResConfig {
    private int width = 311;
    private int height = 206;
    private String logoResName = "gh_logo";
    private float findRate = 1.0f;

    public int getWidth() {
        return width;
    }

    public ResConfig setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public ResConfig setHeight(int height) {
        this.height = height;
        return this;
    }

    public String getLogoResName() {
        return logoResName;
    }

    /**
     * Unlike the other setters this one returns void, so it cannot be used inside a call chain.
     */
    public void setLogoResName(String logoResName) {
        this.logoResName = logoResName;
    }

    public float getFindRate() {
        return findRate;
    }

    public ResConfig setFindRate(float findRate) {
        this.findRate = findRate;
        return this;
    }

    public int getFindAccountWidth() {
        // The product is truncated toward zero: with rate 0.9, width 311 gives 279 and height 206
        // gives 185.
        return (int) (width * findRate);
    }

    public int getFindAccountHeight() {
        return (int) (height * findRate);
    }

    @Override
    public String toString() {
        return "ResConfig{" +
                "width=" + width +
                ", height=" + height +
                ", logoResName='" + logoResName + '\'' +
                ", findRate=" + findRate +
                '}';
    }
}
