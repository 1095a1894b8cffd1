// Stand-in for the unavailable map SDK com.zentatec.ngx: a line overlay, kept as given.
package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

import java.util.List;

public class SKPolyline {
    public List<SKCoordinate> nodes;
    public int identifier;
    public int lineSize;
    public int outlineSize;
    public float[] outlineColor;
    public int outlineDottedPixelsSolid;
    public int outlineDottedPixelsSkip;

    public void setNodes(List<SKCoordinate> nodes) {
        this.nodes = nodes;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
    }

    public void setOutlineSize(int outlineSize) {
        this.outlineSize = outlineSize;
    }

    public void setOutlineColor(float[] outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setOutlineDottedPixelsSolid(int pixels) {
        outlineDottedPixelsSolid = pixels;
    }

    public void setOutlineDottedPixelsSkip(int pixels) {
        outlineDottedPixelsSkip = pixels;
    }
}
