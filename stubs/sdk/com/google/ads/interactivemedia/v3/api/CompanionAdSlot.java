// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), not served by Maven Central: only the members the app calls.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public class CompanionAdSlot {
    private ViewGroup container;
    private int width;
    private int height;

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** This stand-in renders no companion creatives, so a slot is never filled. */
    public boolean isFilled() {
        return false;
    }
}
