package com.synoren.api.model.systeminfo;

/**
 * One humor type. Its picture is at image + "@2x." + extension.
 */
public class Type {

    private String id;
    private String name;
    private String image;
    private String extension;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getExtension() {
        return extension;
    }
}
