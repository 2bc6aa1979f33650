package main.java.createix.com.battleactionlib.utils;

/**
 * A pair of whole coordinates: a pixel location on the background texture, a pixel correction,
 * or a cell of the shield's hexagon grid.
 */
public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
