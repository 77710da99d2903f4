/*
 * Holds an x/y pair in float precision; with no setters, the values stay as constructed.
 */
package app.chart.data;

import java.io.Serializable;

public final class FloatPoint implements Serializable {
    private float x;
    private float y;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
