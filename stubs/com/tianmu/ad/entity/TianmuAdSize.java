/* Stand-in for Tianmu's com.tianmu.ad.entity.TianmuAdSize: the width and height asked for an express ad (0 = any). */
package com.tianmu.ad.entity;

public class TianmuAdSize {

    private final int width;
    private final int height;

    public TianmuAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
