/*
 * Draws a translucent white overlay across the canvas that leaves a clear rectangle centered on
 * the canvas's current origin (0,0). setCanvasSize should come before the window setters, because
 * they clamp against the stored canvas half-sizes, which stay zero until then.
 */
package com.evvoto.Camera3D;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class UIViewWindow {

    /**
     * The min allowed half-width of the window.
     */
    final int MIN_HALF_WIDTH = 100;

    /**
     * The min allowed half-height of the window.
     */
    final int MIN_HALF_HEIGHT = 100;

    private int iCanvas_HalfWidth, iCanvas_HalfHeight;

    private Path pathWindow;
    private Paint paintOut;

    /**
     * Half-width of the clear window, clamped to the canvas half-width.
     */
    private int iWindow_HalfWidth;

    /**
     * Half-height of the clear window, clamped to the canvas half-height.
     */
    private int iWindow_HalfHeight;

    public UIViewWindow() {
        paintOut = new Paint();
        paintOut.setColor(Color.WHITE);
        paintOut.setAlpha(205); // 205/255 = 0.8

        // These defaults are not clamped, so they hold even on a canvas smaller than the window.
        iWindow_HalfWidth = 150;
        iWindow_HalfHeight = 200;
    }

    public void setCanvasSize(int w, int h) {
        // Integer division drops odd pixels, e.g. width 1081 gives a half-width of 540.
        iCanvas_HalfWidth = w / 2;
        iCanvas_HalfHeight = h / 2;
    }

    private void setPath() {
        pathWindow = new Path();
        pathWindow.moveTo(-iWindow_HalfWidth, -iWindow_HalfHeight);
        pathWindow.lineTo(iWindow_HalfWidth, -iWindow_HalfHeight);
        pathWindow.lineTo(iWindow_HalfWidth, iWindow_HalfHeight);
        pathWindow.lineTo(-iWindow_HalfWidth, iWindow_HalfHeight);
        pathWindow.close();
        // The inverse even-odd fill paints everything outside the rectangle, so only the window's
        // interior stays uncovered.
        pathWindow.setFillType(Path.FillType.INVERSE_EVEN_ODD);
    }

    public void setWindowHalfWidth(int w) {
        // The upper clamp is tested first, so a small canvas can push the window below the
        // minimum, e.g. canvas width 150 gives half 75, and w=120 becomes 75.
        if (iCanvas_HalfWidth < w) {
            iWindow_HalfWidth = iCanvas_HalfWidth;
        } else if (w < MIN_HALF_WIDTH) {
            iWindow_HalfWidth = MIN_HALF_WIDTH;
        } else {
            iWindow_HalfWidth = w;
        }
    }

    public void setWindowHalfHeight(int h) {
        if (iCanvas_HalfHeight < h) {
            iWindow_HalfHeight = iCanvas_HalfHeight;
        } else if (h < MIN_HALF_HEIGHT) {
            iWindow_HalfHeight = MIN_HALF_HEIGHT;
        } else {
            iWindow_HalfHeight = h;
        }
    }

    public int getWindowHalfWidth() {
        return iWindow_HalfWidth;
    }

    public int getWindowHalfHeight() {
        return iWindow_HalfHeight;
    }

    public void draw(Canvas canvas) {
        // Rebuilding the path on each draw makes size changes show on the next frame.
        setPath();
        canvas.drawPath(pathWindow, paintOut);
    }
}
