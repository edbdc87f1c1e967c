package api.natsuite.natcorder.internal;

/** A frame size whose sides are kept between min and max. */
public class Rect {
    private final int width;
    private final int height;

    public Rect(Size size, int min, int max) {
        width = Math.max(min, Math.min(max, size.getX()));
        height = Math.max(min, Math.min(max, size.getY()));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
