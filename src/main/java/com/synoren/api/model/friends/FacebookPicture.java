package com.synoren.api.model.friends;

/**
 * Value holder for a picture URL, set once by the constructor.
 */
public class FacebookPicture {
    private String url;

    public FacebookPicture(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
