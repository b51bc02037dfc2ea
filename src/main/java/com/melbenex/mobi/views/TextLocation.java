package com.melbenex.mobi.views;

/**
 * Where the news indicator draws its text: flags that start cleared.
 */
public class TextLocation {
    private boolean top;
    private boolean left;
    private boolean right;
    private boolean bottom;
    private boolean center;
    private boolean alignTop;
    private boolean alignBottom;

    public boolean isTop() { return top; }
    public void setTop(boolean top) { this.top = top; }

    public boolean isLeft() { return left; }
    public void setLeft(boolean left) { this.left = left; }

    public boolean isRight() { return right; }
    public void setRight(boolean right) { this.right = right; }

    public boolean isBottom() { return bottom; }
    public void setBottom(boolean bottom) { this.bottom = bottom; }

    public boolean isCenter() { return center; }
    public void setCenter(boolean center) { this.center = center; }

    public boolean isAlignTop() { return alignTop; }
    public void setAlignTop(boolean alignTop) { this.alignTop = alignTop; }

    public boolean isAlignBottom() { return alignBottom; }
    public void setAlignBottom(boolean alignBottom) { this.alignBottom = alignBottom; }
}
