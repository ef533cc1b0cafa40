/*
 * Bridges Android touch input and window queries to a native window. The public handleTouchEvent
 * overloads either take fixed x and y ratios or derive them by comparing a View's size with the
 * native window size. They then build per-event id and coordinate arrays and queue a begin, move
 * or end dispatch chosen by the action. Queries such as getWidth return false or 0 when
 * nativePointerIsNull() reports no native object, and touch natives are given the director's
 * pointer rather than this window's. The direct handleTouches methods skip conversion and queueing
 * and call native code at once.
 */
package com.dorviria.xeengine.xnative;

import android.view.MotionEvent;
import android.view.View;

import com.dorviria.xeengine.event.ITouchEventHandler;

public final class XEWindow extends XEJNC implements ITouchEventHandler {

    private native boolean nativeIsFullScreen(long pointer);
    private native int nativeGetWidth(long pointer);
    private native int nativeGetHeight(long pointer);
    private native int nativeGetMouseX(long pointer);
    private native int nativeGetMouseY(long pointer);
    private native boolean nativeHandleToucheHitTest(long pointer, float x, float y);
    private native void nativeHandleTouchesBegin(long pointer, int touchNum, int[] ids, float[] xs, float[] ys);
    private native void nativeHandleTouchesMove(long pointer, int touchNum, int[] ids, float[] xs, float[] ys);
    private native void nativeHandleTouchesEnd(long pointer, int touchNum, int[] ids, float[] xs, float[] ys);

    /**
     * The pointer-down and pointer-up dispatchers call the same natives as begin and end; only the
     * queued event kind differs.
     */
    private void dispatchPointerDownTouches(int touchNum, int[] ids, float[] xs, float[] ys) {
        nativeHandleTouchesBegin(getDirector().getPointer(), touchNum, ids, xs, ys);
    }
    private void dispatchPointerUpTouches(int touchNum, int[] ids, float[] xs, float[] ys) {
        nativeHandleTouchesEnd(getDirector().getPointer(), touchNum, ids, xs, ys);
    }
    /**
     * Reads the first touchNum pointer indexes of the event and scales each coordinate by the
     * ratios from scaleWithTouchView. The scale is recomputed on every call, which queries the
     * native width and height.
     */
    private void convertAllTouchPointToArray(View view, MotionEvent motionEvent, int touchNum, int[] ids, float[] xs, float[] ys) {
        ScaleCoefficient scaleCoefficient = scaleWithTouchView(view);
        for (int index = 0; index < touchNum; index++) {
            ids[index] = motionEvent.getPointerId(index);
            xs[index] = motionEvent.getX(index) * scaleCoefficient.scaleX;
            ys[index] = motionEvent.getY(index) * scaleCoefficient.scaleY;
        }
    }
    /**
     * Fills slot 0 only, with the pointer that changed, taken from getActionIndex rather than
     * index 0. For example, when a second finger goes down while one is already held, actionIdx is
     * 1.
     */
    private void convertOneTouchPointToArray(View view, MotionEvent motionEvent, int[] ids, float[] xs, float[] ys) {
        ScaleCoefficient scaleCoefficient = scaleWithTouchView(view);
        int actionIdx = motionEvent.getActionIndex();
        ids[0] = motionEvent.getPointerId(actionIdx);
        xs[0] = motionEvent.getX(actionIdx) * scaleCoefficient.scaleX;
        ys[0] = motionEvent.getY(actionIdx) * scaleCoefficient.scaleY;
    }

    private void dispatchTouchesBegin(int touchNum, int[] ids, float[] xs, float[] ys) {
        nativeHandleTouchesBegin(getDirector().getPointer(), touchNum, ids, xs, ys);
    }
    private void dispatchTouchesMove(int touchNum, int[] ids, float[] xs, float[] ys) {
        nativeHandleTouchesMove(getDirector().getPointer(), touchNum, ids, xs, ys);
    }
    private void dispatchTouchesEnd(int touchNum, int[] ids, float[] xs, float[] ys) {
        nativeHandleTouchesEnd(getDirector().getPointer(), touchNum, ids, xs, ys);
    }

    public XEWindow(XEDirector director, long pointer) {
        super(director, pointer);
    }

    public boolean isFullScreen() {
        // With no native object the getters return neutral values, false or 0, instead of calling
        // native code.
        if (nativePointerIsNull()) return false;
        return nativeIsFullScreen(getPointer());
    }

    public int getWidth() {
        if (nativePointerIsNull()) return 0;
        return nativeGetWidth(getPointer());
    }

    public int getHeight() {
        if (nativePointerIsNull()) return 0;
        return nativeGetHeight(getPointer());
    }

    public int getMouseX() {
        if (nativePointerIsNull()) return 0;
        return nativeGetMouseX(getPointer());
    }

    public int getMouseY() {
        if (nativePointerIsNull()) return 0;
        return nativeGetMouseY(getPointer());
    }

    @Override
    public void handleTouchEvent(MotionEvent motionEvent, float ratioX, float ratioY) {
        handleTouchEvent(motionEvent, null, new ScaleCoefficient(ratioX, ratioY));
    }

    @Override
    public void handleTouchEvent(MotionEvent motionEvent, View view) {
        handleTouchEvent(motionEvent, view, null);
    }

    /**
     * @deprecated 使用 {@link #handleTouchHitTest()}
     */
    @Deprecated
    public boolean handleTouchHitTest(float x, float y) {
        // Ignores x and y and delegates to the no-argument hit test.
        return handleTouchHitTest();
    }

    @Override
    public boolean handleTouchHitTest() {
        if (nativePointerIsNull()) return false;
        // The native hit test is given the director's pointer and fixed 0, 0 coordinates.
        return nativeHandleToucheHitTest(getDirector().getPointer(), 0, 0);
    }

    public void handleTouchesBegin(int touchNum, int[] ids, float[] xs, float[] ys) {
        if (nativePointerIsNull()) return;
        // Runs synchronously with arrays the caller built; unlike handleTouchEvent, it does no
        // scaling or queueing.
        nativeHandleTouchesBegin(getDirector().getPointer(), touchNum, ids, xs, ys);
    }

    public void handleTouchesMove(int touchNum, int[] ids, float[] xs, float[] ys) {
        if (nativePointerIsNull()) return;
        nativeHandleTouchesMove(getDirector().getPointer(), touchNum, ids, xs, ys);
    }

    public void handleTouchesEnd(int touchNum, int[] ids, float[] xs, float[] ys) {
        if (nativePointerIsNull()) return;
        nativeHandleTouchesEnd(getDirector().getPointer(), touchNum, ids, xs, ys);
    }

    public void handleTouchesCancel(int touchNum, int[] ids, float[] xs, float[] ys) {
        if (nativePointerIsNull()) return;
        // Cancel is reported to native through the same end call as handleTouchesEnd.
        nativeHandleTouchesEnd(getDirector().getPointer(), touchNum, ids, xs, ys);
    }

    private void handleTouchEvent(MotionEvent motionEvent, View view, ScaleCoefficient scaleCoefficient) {
        final int action = motionEvent.getActionMasked();
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP concern a single extra finger, so they get
        // one-slot arrays; every other action sizes the arrays to the full pointer count. Example:
        // with three fingers held, a fourth landing gives touchNum 1, while a move with three
        // fingers gives 3.
        final boolean multiTouch = action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_DOWN;
        int touchNum = multiTouch ? 1 : motionEvent.getPointerCount();
        // Fresh arrays are allocated for each event and captured by the queued lambda, so a
        // dispatch never sees data from a later event.
        int[] ids = new int[touchNum];
        float[] xs = new float[touchNum];
        float[] ys = new float[touchNum];
        // Actions not listed below build the arrays but queue nothing.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // An explicit ratio takes precedence over measuring the view.
                if (null != scaleCoefficient) {
                    convertAllTouchPointToArray(scaleCoefficient, motionEvent, touchNum, ids, xs, ys);
                } else if (null != view) {
                    convertAllTouchPointToArray(view, motionEvent, touchNum, ids, xs, ys);
                }
                int finalTouchNum = touchNum;
                queue(() -> dispatchTouchesBegin(finalTouchNum, ids, xs, ys));
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (null != scaleCoefficient) {
                    convertOneTouchPointToArray(scaleCoefficient, motionEvent, ids, xs, ys);
                } else if (null != view) {
                    convertOneTouchPointToArray(view, motionEvent, ids, xs, ys);
                }
                int finalTouchNum = touchNum;
                queue(() -> dispatchPointerDownTouches(finalTouchNum, ids, xs, ys));
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (null != scaleCoefficient) {
                    convertAllTouchPointToArray(scaleCoefficient, motionEvent, touchNum, ids, xs, ys);
                } else if (null != view) {
                    convertAllTouchPointToArray(view, motionEvent, touchNum, ids, xs, ys);
                }
                int finalTouchNum = touchNum;
                queue(() -> dispatchTouchesMove(finalTouchNum, ids, xs, ys));
            }
            break;
            case MotionEvent.ACTION_POINTER_UP: {
                if (null != scaleCoefficient) {
                    convertOneTouchPointToArray(scaleCoefficient, motionEvent, ids, xs, ys);
                } else if (null != view) {
                    convertOneTouchPointToArray(view, motionEvent, ids, xs, ys);
                }
                int finalTouchNum = touchNum;
                queue(() -> dispatchPointerUpTouches(finalTouchNum, ids, xs, ys));
            }
            break;
            // Cancel falls through to the same end dispatch as up, so native code receives both
            // the same way.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (null != scaleCoefficient) {
                    convertAllTouchPointToArray(scaleCoefficient, motionEvent, touchNum, ids, xs, ys);
                } else if (null != view) {
                    convertAllTouchPointToArray(view, motionEvent, touchNum, ids, xs, ys);
                }
                int finalTouchNum = touchNum;
                queue(() -> dispatchTouchesEnd(finalTouchNum, ids, xs, ys));
            }
            break;
        }
    }

    /**
     * Same as the View overload, but the caller supplies the ratios, so no native size query is
     * made.
     */
    private void convertAllTouchPointToArray(ScaleCoefficient scaleCoefficient, MotionEvent motionEvent, int touchNum, int[] ids, float[] xs, float[] ys) {
        for (int index = 0; index < touchNum; index++) {
            ids[index] = motionEvent.getPointerId(index);
            xs[index] = motionEvent.getX(index) * scaleCoefficient.scaleX;
            ys[index] = motionEvent.getY(index) * scaleCoefficient.scaleY;
        }
    }

    private void convertOneTouchPointToArray(ScaleCoefficient scaleCoefficient, MotionEvent motionEvent, int[] ids, float[] xs, float[] ys) {
        int actionIdx = motionEvent.getActionIndex();
        ids[0] = motionEvent.getPointerId(actionIdx);
        xs[0] = motionEvent.getX(actionIdx) * scaleCoefficient.scaleX;
        ys[0] = motionEvent.getY(actionIdx) * scaleCoefficient.scaleY;
    }


    /**
     * Returns ratios of 1.0 when the native window and view sizes match; otherwise each ratio is
     * window size over view size. Example: a 1080x1920 window and a 540x960 view give 2.0 and 2.0,
     * so a touch at (100, 200) becomes (200, 400). With no native object, getWidth and getHeight
     * give 0, which makes both ratios 0 for a view of nonzero size.
     */
    private ScaleCoefficient scaleWithTouchView(View view) {
        final int width = getWidth();
        final int height = getHeight();
        final int viewHeight = view.getHeight();
        final int viewWidth = view.getWidth();
        ScaleCoefficient scaleCoefficient = new ScaleCoefficient(1.0f, 1.0f);
        if (height != viewHeight || width != viewWidth) {
            scaleCoefficient.scaleX = (width * 1.f) / viewWidth;
            scaleCoefficient.scaleY = (height * 1.f) / viewHeight;
        }
        return scaleCoefficient;
    }

    /**
     * Mutable pair of x and y multipliers applied to raw MotionEvent coordinates;
     * scaleWithTouchView overwrites the 1.0 defaults in place.
     */
    private class ScaleCoefficient {
        private float scaleX;
        private float scaleY;

        ScaleCoefficient(float scaleX, float scaleY) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }
    }
}
