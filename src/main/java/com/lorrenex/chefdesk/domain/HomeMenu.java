package com.lorrenex.chefdesk.domain;

/**
 * A tile of the home and payment grids: name and image resource.
 */
public class HomeMenu {

    private String name;
    private int image;

    public HomeMenu(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
