/*
 * Bridges GL rendering to a native engine. On the GL thread, onSurfaceCreated calls nativeInit
 * with the stored size and an orientation of 0 for landscape or 1 otherwise. Each onDrawFrame
 * first runs Runnables that other threads posted through queueEvent. On the first frame without a
 * serious error it starts the engine, then it renders, throttled when sAnimationInterval is above
 * 1/60 s. Lifecycle and touch handlers forward to native code, and stop and pause are skipped
 * until init has finished.
 */
package com.velsavio.nativeJNI;

import android.util.Log;

import com.velsavio.input.MCInput;
import com.velsavio.platform.MCViewManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//*****************************************************************************
// Simple Native Renderer
//*****************************************************************************
public class ClearRenderer implements GLSurfaceViewProfile.Renderer
{
	// variables
    private boolean                              mNativeInitCompleted = false;        
    /**
     * Must be set through setScreenWidthAndHeight before the surface is created, since nativeInit
     * reads these.
     */
    private int                                  mScreenWidth;                   
    private int                                  mScreenHeight;                  
    /**
     * Guarded by its own monitor: any thread adds, and the GL thread drains it each frame.
     */
    private List<Runnable> mQueuedEvents = new ArrayList<Runnable>();  
    public boolean								 hasStarted = false;	
    
	// constants
    private static final long NANOSECONDSPERSECOND = 1000000000L;
    private static final long NANOSECONDSPERMILLISECOND = 1000000; 
    
    /**
     * Default is 1/60 s, about 16,666,666 ns.
     */
    private static long sAnimationInterval = (long) (1.0 / 60 * NANOSECONDSPERSECOND);
    private long mLastTickInNanoSeconds;


    /**
     * Takes seconds; for example 1.0/30 gives 33,333,333 ns, which turns on the sleep path in
     * onDrawFrame.
     */
    public static void setAnimationInterval(double interval) {
        sAnimationInterval = (long) (interval * NANOSECONDSPERSECOND);
    }

	public void setScreenWidthAndHeight(int surfaceWidth, int surfaceHeight) 
	{
	    mScreenWidth = surfaceWidth;
	    mScreenHeight = surfaceHeight;	
	}
    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {
		int orientation=0;
    	if (cocojava.mINGAME_LANDSCAPE)
    		orientation = 0;
    	else 
    		orientation = 1;

        // Call native init
        nativeInit(mScreenWidth, mScreenHeight, orientation);
        
        // Record time
        mLastTickInNanoSeconds = System.nanoTime();
          
        // Gates handleOnStop and handleOnPause so native code is not told to stop or pause before
        // nativeInit ran.
        mNativeInitCompleted = true;
    }
    
    public void onSurfaceChanged(GL10 gl, int w, int h) 
    {
    	int orientation=0;
    	if (cocojava.mINGAME_LANDSCAPE)	
    		orientation = 0;
    	else
    		orientation = 1;
    		
    	Log.i("Dim", String.format("width: %d, height: %d", w, h));
    	
    	// A square size is ignored entirely, with no native surface change.
    	if (w != h)
    	{
    		// In landscape mode a portrait report is swapped, e.g. 720x1280 becomes 1280x720.
    		if (cocojava.mINGAME_LANDSCAPE && h > w)
    		{
    			int temp= w;
    			w = h;
    			h = temp;
    		}
    		
    		Log.i("After Hack Dim", String.format("width: %d, height: %d", w, h));
    		
    		if((cocojava.mHAS_RETINA && MCViewManager.displayWidth > 799) || cocojava.mONLY_RETINA) { CocoJNI.MsetIsRetina(1); }

            nativeOnSurfaceChanged(w, h, orientation);
    	}
    }
    
    public void onDrawFrame(GL10 gl) 
    {
    	List<Runnable> events;
        // Copying and clearing under the lock, then running outside it, keeps other threads from
        // blocking on queueEvent while events run and lets an event queue another for the next
        // frame.
        synchronized (mQueuedEvents) {
            events = new ArrayList<Runnable>(mQueuedEvents);
            mQueuedEvents.clear();
        }
        for (Runnable r : events) {
            r.run();
        }
		
		// After a serious error, queued events still run but the engine is neither started nor
		// rendered.
		if(!cocojava.mSERIOUS_ERROR_HAPPENED) 
		{
			if(!hasStarted)
			{
				CocoJNI.Mrun();
				MCViewManager.setContentToGl();
				hasStarted = true;
			}
			
			// Modify update per second
            if (sAnimationInterval <= 1.0 / 60 * NANOSECONDSPERSECOND) {
                nativeRender();
            } else {
                
                // Time elapsed since last tick	
                long now = System.nanoTime();
                // Example at 1/30 s: if 10,000,000 ns have passed, it sleeps 23,333,333 ns /
                // 1,000,000, which truncates to 23 ms before rendering.
                long interval = now - mLastTickInNanoSeconds;
                // update interval
                if (interval < sAnimationInterval) {
                    try {
                        Thread.sleep((sAnimationInterval - interval) / NANOSECONDSPERMILLISECOND);
                    } catch (Exception e) {
                    }
                }
                // Update lastTime for next tick
                mLastTickInNanoSeconds = System.nanoTime();
                
                // Call native render
                nativeRender();
            }
		}

    }

    
    /**
     * Callable from any thread; the Runnable runs at the start of the next onDrawFrame on the GL
     * thread.
     */
    public void queueEvent(Runnable r) {
        synchronized (mQueuedEvents) {
            mQueuedEvents.add(r);
        }
    }

    public void handleOnStop() {
    	
        if (mNativeInitCompleted) {
        	
            nativeOnStop();
        }
    }

    public void handleOnStart() {
    	
    	nativeOnStart();

    }

    public void handleOnPause() {
    	if (mNativeInitCompleted) {
         nativeOnPause();

        }
    }
    
    public void handleOnResume() {
    	
    	nativeOnResume();

    }
    
    public void handleActionDown(int id, float x, float y) {
    	
    	MCInput.nativeTouchesBegin(id, x, y);

    }
    
    public void handleActionUp(int id, float x, float y) {
    	
    	MCInput.nativeTouchesEnd(id, x, y);

    }
    
    /**
     * The arrays are parallel, one entry per pointer id.
     */
    public void handleActionCancel(int[] id, float[] x, float[] y) {
    	
    	MCInput.nativeTouchesCancel(id, x, y);

    }
    
    public void handleActionMove(int[] id, float[] x, float[] y) {
    	
    	MCInput.nativeTouchesMove(id, x, y);

    }

    private static native void nativeOnPause();
    private static native void nativeOnResume();
    private static native void nativeOnStart();
    private static native void nativeOnStop();

    private static native void nativeInit(int w, int h, int orientation);
    private static native void nativeOnSurfaceChanged(int w, int h, int orientation);
    private static native void nativeRender();    
}
