/*
 * Immutable width (x) and height (y) in pixels, as SizeSelector returns and Rect reads.
 */
package api.natsuite.natcorder.internal;

/** A frame size in pixels. */
public class Size {
    private final int x;
    private final int y;

    public Size(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
