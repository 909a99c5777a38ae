/*
 * Serializable value holding one media file path, which GalleryFinal builds for captures and picks
 * and passes through EventBus and the listeners; the path is set once.
 */
package com.elbeno.camera.entity;

import java.io.Serializable;

/**
 * A picture or video handed back by GalleryFinal: the path of a local file the app may read.
 */
public class Photo implements Serializable {

    private String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "Photo{path='" + path + "'}";
    }
}
