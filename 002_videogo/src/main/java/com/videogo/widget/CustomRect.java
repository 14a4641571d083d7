/*
 * Four float edges of a display region, stored as given with no ordering check.
 */
package com.videogo.widget;

/**
 * 矩形区域（浮点坐标），用于电子放大的显示区域
 */
public class CustomRect {

    private float left;
    private float top;
    private float right;
    private float bottom;

    /**
     * Every edge starts at 0, so width and height are 0.
     */
    public CustomRect() {
    }

    public CustomRect(float left, float top, float right, float bottom) {
        setValue(left, top, right, bottom);
    }

    public void setValue(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getWidth() {
        // Left 10 and right 30 give 20; a right edge placed left of the left edge gives a negative
        // width.
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }
}
