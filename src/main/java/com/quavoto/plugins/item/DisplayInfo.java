/*
 * Plain holder of a width, a height and an x and y position.
 */
package com.quavoto.plugins.item;

public class DisplayInfo {
    public int width;
    public int height;
    public int xByLeftBottom;
    public int yByLeftBottom;
}
