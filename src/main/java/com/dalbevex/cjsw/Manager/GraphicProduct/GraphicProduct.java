/*
 * Pairs a product image's file name with its URL. Neither value is checked here, so an empty or
 * null URL reaches whatever displays it.
 */
package com.dalbevex.cjsw.Manager.GraphicProduct;

/**
 * One product image of a day: its file name and the address it is shown from.
 */
public class GraphicProduct {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
