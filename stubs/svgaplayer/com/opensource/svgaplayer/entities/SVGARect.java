// Stand-in for SVGAPlayer's SVGARect: the size of an animation's canvas.
package com.opensource.svgaplayer.entities;

public class SVGARect {

    private final double width;
    private final double height;

    public SVGARect(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
