/*
 * Game view that turns Android touch events into renderer calls. onTouchEvent copies every
 * pointer's id and position into arrays, then queues one runnable on the ClearRenderer. A down or
 * up sends only the pointer that changed, while a move or cancel sends all pointers.
 * setClearRenderer must run before the first touch, because the handler uses mRenderer.
 */
package com.velsavio.nativeJNI;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The game's GL view. Touches are handed to the ClearRenderer on the GL thread, with each
 * pointer's id and position.
 */
public class GLSurfaceViewProfile extends GLSurfaceView {

    public interface Renderer extends GLSurfaceView.Renderer {
    }

    private ClearRenderer mRenderer;

    public GLSurfaceViewProfile(Context context) {
        super(context);
    }

    public void setClearRenderer(ClearRenderer renderer) {
        mRenderer = renderer;
        // GLSurfaceView accepts setRenderer only once per view, so this method can be called only
        // once.
        setRenderer(renderer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int count = event.getPointerCount();
        final int[] ids = new int[count];
        final float[] xs = new float[count];
        final float[] ys = new float[count];
        // Copied now because the MotionEvent may be recycled once onTouchEvent returns, before the
        // queued runnable runs.
        for (int i = 0; i < count; i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i);
            ys[i] = event.getY(i);
        }
        // Example: a second finger going down gives count 2 and index 1, so only ids[1] and its
        // position are sent.
        final int index = event.getActionIndex();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mRenderer.queueEvent(new Runnable() {
                    public void run() {
                        mRenderer.handleActionDown(ids[index], xs[index], ys[index]);
                    }
                });
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mRenderer.queueEvent(new Runnable() {
                    public void run() {
                        mRenderer.handleActionUp(ids[index], xs[index], ys[index]);
                    }
                });
                break;
            case MotionEvent.ACTION_MOVE:
                mRenderer.queueEvent(new Runnable() {
                    public void run() {
                        mRenderer.handleActionMove(ids, xs, ys);
                    }
                });
                break;
            case MotionEvent.ACTION_CANCEL:
                mRenderer.queueEvent(new Runnable() {
                    public void run() {
                        mRenderer.handleActionCancel(ids, xs, ys);
                    }
                });
                break;
        }
        // Every event is consumed, including actions with no case above.
        return true;
    }
}
