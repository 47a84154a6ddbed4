package com.synoren.api.model.systeminfo;

/**
 * How cards of one deck are marked. The color is hex without a leading '#'.
 */
public class Watermark {

    private String color;
    private String image;
    private String name;

    public String getColor() {
        return color;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
