/*
 * Shows YUV frames or bitmaps through a native OpenGL ES 2 renderer from the lgEye library and
 * turns touches into changes of view angle and depth. The draw calls store the newest pixels under
 * the view's lock and request a frame, and the renderer's onDrawFrame uploads them on the GL
 * thread through the native handle created in onSurfaceCreated. onTouchEvent drags the view, or
 * starts a fling or a double-click zoom by setting the Decelerate thread's gesture field, and it
 * passes pinches to a ScaleGestureDetector. The Decelerate thread then steps that animation about
 * every 20 ms until the gesture ends. Most native calls take EyeHandle, which is 0 until the
 * surface exists and is set back to 0 by finalize.
 */
package com.zenvevan.lgwifilib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;

import java.nio.IntBuffer;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class lgEyeView extends GLSurfaceView {
	// EyeModle
	public static final int LGEYE_MODLE_RECT = 0;
	public static final int LGEYE_MODLE_EYE = 1;
	public static final int LGEYE_MODLE_WALL = 2;
	public static final int LGEYE_MODLE_CYLINDER = 3;
	public static final int LGEYE_MODLE_180S = 4;
	public static final int LGEYE_MODLE_180D = 5;
	public static final int LGEYE_MODLE_360 = 6;
	public static final int LGEYE_MODLE_WALLTILE = 7;
	public static final int LGEYE_MODLE_MAX = 8;
	public static final int LGEYE_MODLE_NIL = (-1);

	// EnableTouches
	public boolean EnableTouches = false;
	// EnableGesture
	public int EnableGesture = LGEYE_ENGESTURE_All;
	/**
	 * Bit flags for EnableGesture: H allows horizontal drag and fling, V allows vertical, Z allows
	 * pinch and double-click zoom; All is 7.
	 */
	public static final int LGEYE_ENGESTURE_NULL = 0;
	public static final int LGEYE_ENGESTURE_H = 1;
	public static final int LGEYE_ENGESTURE_V = 2;
	public static final int LGEYE_ENGESTURE_Z = 4;
	public static final int LGEYE_ENGESTURE_All = (LGEYE_ENGESTURE_H | LGEYE_ENGESTURE_V | LGEYE_ENGESTURE_Z);
	
	
	public class lgVec3f {
		public float x = 0;
		public float y = 0;
		public float z = 0;
	}
	public class lgCylinder {
		public float x = 0;
		public float y = 0;
		public float r = 1;
	}
	//EyeHandle
	private long EyeHandle = 0;
	private int EyeModle = LGEYE_MODLE_RECT;
	private boolean DFAspectFit = false;
	/**
	 * Set by each draw call and cleared by onDrawFrame after the upload, so one stored frame is
	 * uploaded at most once.
	 */
	private boolean bUpDataDraw = false;
	
	private static final int LGEYE_DRAW_ANGLE = 0;
	private static final int LGEYE_DRAW_YUV = 1;
	private static final int LGEYE_DRAW_BITMAP = 2;
	
	/**
	 * Chooses which of mYUVBuf or mBGRABuf onDrawFrame uploads and FittingCircle fits.
	 */
	private int DrawType = LGEYE_DRAW_YUV;
	public class lgSize {
		public int w = 0;
		public int h = 0;
		public lgSize() {
			w = 0;
			h = 0;
		}
		public lgSize(int w, int h) {
			this.w = w;
			this.h = h;
		}
		public void set(int w, int h) {
			this.w = w;
			this.h = h;
		}
	}
	private lgSize ImgSize = new lgSize();
	
	private byte[] mYUVBuf = null;
	private int[] mBGRABuf = null;
	private Decelerate mTthread = null;
	
	private ScaleGestureDetector scaleGestureDetector;
	
	public class lgPoint
	{
		public float x = 0;
		public float y = 0;
		public lgPoint() {
			super();
			x = 0;
			y = 0;
		}
		public lgPoint(float x, float y) {
			super();
			this.x = x;
			this.y = y;
		}
		public void set(float x, float y)
		{
			this.x = x;
			this.y = y;
		}
	}
	/**
	 * MovePt holds the previous fling velocity and MoveVtPt the next one, in pixels per second
	 * with y pointing up; Decelerate compares their signs to detect the stop.
	 */
	private lgPoint MoveVtPt = new lgPoint();
	private lgPoint MovePt = new lgPoint();
	private VelocityTracker mTracker = VelocityTracker.obtain();
	/**
	 * isPointer is 1 once a second finger goes down; OldpointerCount then stays 2 until the next
	 * ACTION_DOWN, so drag and fling are ignored for the rest of that touch.
	 */
	private int isPointer = 0;
	private int OldpointerCount = 0;
	private int mMoveCount = 0;
	private int mClickCount = 0;
	private long ClickOldTime = 0;
	private lgPoint oldPoint = new lgPoint();
	private lgPoint newPoint = new lgPoint();
	private lgPoint dPoint = new lgPoint();
	
	/**
	 * Angles and depth recorded at a double click; the zoom animation interpolates from them
	 * toward EndHVAngle.
	 */
	private lgPoint StartHVAngle = new lgPoint();
	private float StartZDepth = 1.0f;
	private lgPoint EndHVAngle = new lgPoint();
	
	String SnapshotPath = null;
	
//---------------------------	
	// 加载so
	static {
		System.loadLibrary("lgEye");
	}
	// 构造
	public lgEyeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// Only a device reporting OpenGL ES 2.0 or higher gets a renderer, the scale detector and
		// the Decelerate thread; on other devices these stay null.
		if(info.reqGlEsVersion >= 0x20000)
		{
			setEGLContextClientVersion(2);
			Log.w("lgEyeView", " setEGLContextClientVersion(2)");
			
			setRenderer( new EyeSceneRenderer() );
			
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			
			scaleGestureDetector = new ScaleGestureDetector(context, new MyScaleGestureDetector());
			
			mTthread = new Decelerate();
			mTthread.start();
		}
	}
	//-------------- 
	//lgRequestRander
	private void lgRequestRander()
	{
		// In continuous render mode frames are drawn anyway, so an explicit request is only needed
		// in RENDERMODE_WHEN_DIRTY.
		if(getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY){
			requestRender();
		}
	}
	
	//---------------------------------	
	//释放VelcotyTracker
	private void cancelTracker() {
		if (mTracker != null) {
			mTracker.recycle();
			mTracker = null;
		}
	}
	//---------------------------------
	//checkTouchEvent
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(EnableTouches!= true) {return true;}
		
		int pointerCount = event.getPointerCount();
		newPoint.set(event.getX(), event.getY());
		// Every event, including ACTION_DOWN, goes into the tracker so the velocity at ACTION_UP
		// covers the whole drag.
		mTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch stops any fling or zoom that the Decelerate thread is still running.
				mTthread.lgEyeGesture = LGEYE_GESTURE_NULL;
				
				oldPoint.set(newPoint.x, newPoint.y);
	
				isPointer = 0;
				OldpointerCount = 0;
				mMoveCount = 0;
				{
					long lastTime = ClickOldTime;
					long curTime = (new Date()).getTime();
					// mClickCount survives only if this down comes less than 300 ms after the
					// previous one; downs at 0 ms and 250 ms keep the count, so the second up can
					// complete a double click.
					if(curTime - lastTime >= 300){
						mClickCount = 0;
					}
					ClickOldTime = curTime;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Drag applies only while no second finger has joined this touch.
				if(OldpointerCount == 0)
				{
					mMoveCount ++;
					// Moves are scaled by a quarter, and screen y is inverted so that dragging up
					// is positive: a 40 px drag right and 20 px up gives 10 and 5.
					dPoint.set((newPoint.x - oldPoint.x) *0.25f,
							   (oldPoint.y - newPoint.y) *0.25f);
					if((EnableGesture & LGEYE_ENGESTURE_H) != LGEYE_ENGESTURE_H)
						dPoint.x = 0;
					if((EnableGesture & LGEYE_ENGESTURE_V) != LGEYE_ENGESTURE_V)
						dPoint.y = 0;
					lgEyeSetHVZ(EyeHandle,
									dPoint.x,
									dPoint.y,
									0);
					oldPoint.set(newPoint.x, newPoint.y);
					lgRequestRander();
				}
				break;
			case MotionEvent.ACTION_UP:
				if(OldpointerCount == 0)
				{
					boolean mbDoubleClick = false;
					// Up to 10 move events still count as a click; two such clicks in a row fire
					// lgOnDoubleClick and skip the fling.
					if(mMoveCount <= 10){
						mClickCount++;
						if(mClickCount >= 2) {
							mClickCount = 0;
							mbDoubleClick = true;
			        		lgOnDoubleClick();
						}
					}
					if(!mbDoubleClick)
					{
						// Velocity in pixels per second, capped at 8000.
						mTracker.computeCurrentVelocity(1000, 8000); 
						float vtX = mTracker.getXVelocity();    
						float vtY = mTracker.getYVelocity();
						MovePt.set(vtX, -1 * vtY);
						//select gesture mode 
						{
							// A fling starts only when either axis exceeds 150 px/s; a slower
							// release just stops.
							if((Math.abs(MovePt.x) > 150) || (Math.abs(MovePt.y) > 150))
							{
								// The velocity is set before the gesture, which the thread reads.
								MoveVtPt.set(MovePt.x, MovePt.y);
								mTthread.lgEyeGesture = LGEYE_GESTURE_SLIDE;
							} else {
								mTthread.lgEyeGesture = LGEYE_GESTURE_NULL;
							}
						}
						if(mTthread.lgEyeGesture == LGEYE_GESTURE_SLIDE)
						{
							MoveVtPt.set(MovePt.x, MovePt.y);
						}
					} 
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_2_UP:
				isPointer = 0;
				break;
			case MotionEvent.ACTION_POINTER_2_DOWN:
				isPointer = 1;
				break;
			default:
				break;
		}
		// A two-finger touch cancels any running gesture and, if Z is enabled, goes to the pinch
		// detector.
		if(isPointer == 1 && pointerCount == 2){
			OldpointerCount = 2;
			mTthread.lgEyeGesture = LGEYE_GESTURE_NULL;
			if((EnableGesture & LGEYE_ENGESTURE_Z) == LGEYE_ENGESTURE_Z)
				scaleGestureDetector.onTouchEvent(event); 
		}
		return true;
	}
	class MyScaleGestureDetector implements
	ScaleGestureDetector.OnScaleGestureListener {
		float OldScale = 1.0f;
		float NewScale = 1.0f;
		
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			OldScale = 1.0f;
			return true;
		}
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Because onScale returns false, the detector keeps measuring from the span it last
			// accepted, so this factor grows over the pinch and dz is the step since the last
			// event: factors 1.10 then 1.15 give 0.10 then 0.05.
			NewScale = detector.getScaleFactor();
			float dz = NewScale - OldScale;
			// Pinching in is amplified: a factor of 0.98 after 1.0 gives -0.02 times 4, that is
			// -0.08.
			if(NewScale < 1)  dz *= 4;
			OldScale = NewScale;
			lgEyeSetHVZ(EyeHandle,
					0,
					0,
					dz);
			lgRequestRander();
			return false;
		}
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}
	// DoubleClick
	private static final int LGEYE_GESTURE_NULL = 0;
	private static final int LGEYE_GESTURE_SLIDE = 1;
	private static final int LGEYE_GESTURE_ZOOM = 2;
	private static final int LGEYE_GESTURE_SCLICK = 3;
	private static final int LGEYE_GESTURE_ENLARGE = 4;
	private static final int LGEYE_GESTURE_NARROW = 5;
	private void lgOnDoubleClick(){
		if((EnableGesture & LGEYE_ENGESTURE_Z) != LGEYE_ENGESTURE_Z)return;
		StartHVAngle.set(lgEyeGetH(EyeHandle), lgEyeGetV(EyeHandle));
		StartZDepth = lgEyeGetZ(EyeHandle);
		// If the depth is nearer to min than half the min-to-max range, the zoom goes in toward
		// max; otherwise it goes back toward min.
		if( Math.abs( lgEyeGetZ(EyeHandle) - lgEyeGetMinZ()) < (lgEyeGetMaxZ() - lgEyeGetMinZ())/ 2.0f)
		{
			mTthread.lgEyeGesture = LGEYE_GESTURE_ENLARGE;
			// Zooming in turns H by -90 and sets V to -57.5; zooming out turns H by +90 and sets V
			// to 0.
			EndHVAngle.x = StartHVAngle.x - 90;
			EndHVAngle.y = -57.5f;
		} else {
			mTthread.lgEyeGesture = LGEYE_GESTURE_NARROW;
			EndHVAngle.x = StartHVAngle.x + 90;
			EndHVAngle.y = 0.0f;
		}
	}
	
	//---------------------------------	
	// 缓减线程 
	public class Decelerate extends Thread{
		private static final float lgEyeDsSclec = 0.05f;
		private static final int lgEyeAcceleration = 1500;
		public int lgEyeGesture = LGEYE_GESTURE_NULL;
		public boolean flag = true;
		private Long dOldTimeMs = 0l;
		
		public void run(){
			while(flag) {
				Long dTimeMs = (new Date()).getTime();
				if(dOldTimeMs == 0) dOldTimeMs = dTimeMs - 1;
				// dt is the reciprocal of the elapsed milliseconds: with the 20 ms sleep it is
				// about 0.05. The first pass assumes 1 ms to avoid dividing by zero.
				float dt = 1.0f/(dTimeMs - dOldTimeMs);
				dOldTimeMs = dTimeMs;
				switch(lgEyeGesture) {
				case LGEYE_GESTURE_SLIDE:
					{
						boolean bx = false,by = false;
						if((EnableGesture & LGEYE_ENGESTURE_H) == LGEYE_ENGESTURE_H)
							bx = isDecelerationing(0, dt);
						if((EnableGesture & LGEYE_ENGESTURE_V) == LGEYE_ENGESTURE_V)
							by = isDecelerationing(1, dt);
						// The fling ends when neither enabled axis is still decelerating; if both
						// H and V are disabled, it ends on the first pass.
						if(!(bx | by)){
							lgEyeGesture = LGEYE_GESTURE_NULL;
						}
					}
					break;
				case LGEYE_GESTURE_ENLARGE:
					{
						lgEyeSetHVZ(EyeHandle, 0, 0, 0.1f);
						float dz = lgEyeGetZ(EyeHandle);
						// Each pass adds 0.1 to the depth; the gesture clears once the native
						// depth reaches max.
						if(dz >= lgEyeGetMaxZ()) {mTthread.lgEyeGesture = LGEYE_GESTURE_NULL; }
						if(lgEyeGetModle(EyeHandle) == LGEYE_MODLE_EYE)
						{
							float cdz = lgEyeGetZ(EyeHandle);
							// In the EYE model the angles follow the depth: at halfway from
							// StartZDepth to max, H has turned 45 of its 90 and V is halfway to
							// -57.5.
							lgEyeSetH(EyeHandle,StartHVAngle.x + (cdz - StartZDepth)/(lgEyeGetMaxZ() - StartZDepth) * (EndHVAngle.x - StartHVAngle.x));
							lgEyeSetV(EyeHandle,StartHVAngle.y + (cdz - StartZDepth)/(lgEyeGetMaxZ() - StartZDepth) * (EndHVAngle.y - StartHVAngle.y));
						}
					}
					break;
				case LGEYE_GESTURE_NARROW:
					{
						lgEyeSetHVZ(EyeHandle, 0, 0, -0.1f);
						if(lgEyeGetModle(EyeHandle) == LGEYE_MODLE_EYE)
						{
							float cdz = lgEyeGetZ(EyeHandle);
							lgEyeSetH(EyeHandle,StartHVAngle.x + (cdz - StartZDepth)/(lgEyeGetMinZ() - StartZDepth) * (EndHVAngle.x - StartHVAngle.x));
							lgEyeSetV(EyeHandle,StartHVAngle.y + (cdz - StartZDepth)/(lgEyeGetMinZ() - StartZDepth) * (EndHVAngle.y - StartHVAngle.y));
						}
						float dz = lgEyeGetZ(EyeHandle);
						// The zoom-out mirrors the zoom-in, subtracting 0.1 each pass and
						// interpolating toward min, and it stops at or below min.
						if(dz <= lgEyeGetMinZ()) {mTthread.lgEyeGesture = LGEYE_GESTURE_NULL; }
					}
					break;
				default:
					lgEyeGesture = LGEYE_GESTURE_NULL;
					break;
				}
				// A render is requested only while an animation is running, so an idle thread
				// draws nothing.
				if(lgEyeGesture != LGEYE_GESTURE_NULL)
				{				
					lgRequestRander();
				}
				try {
					Thread.sleep(20);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		private float GetDisplacement(int type, float dt) {
			float  as = 1;
			float  bs = 0;
			if(type == 0) {
				if(MovePt.x > 0) as = lgEyeAcceleration * -1;
				else as = lgEyeAcceleration * 1;
				// Constant deceleration of 1500 px/s² against the motion, with displacement (v² -
				// v0²)/(2a): v0 1000 and dt 0.05 give v 925 and 48.125, which isDecelerationing
				// scales by 0.05 to 2.40625.
				MoveVtPt.x = MovePt.x + dt * as;
				bs = (float) ((Math.pow(MoveVtPt.x, 2) - Math.pow(MovePt.x, 2))/(2 * as));
			} else { 
				if(MovePt.y > 0) as = lgEyeAcceleration * -1;
				else as = lgEyeAcceleration * 1;
				MoveVtPt.y = MovePt.y + dt * as;
				bs = (float) ((Math.pow(MoveVtPt.y, 2) - Math.pow(MovePt.y, 2))/(2 * as));
			}
			return bs;
		}
		private boolean isDecelerationing(int type, float dt) {
			boolean bDs = false;
			if(type == 0){
				// Deceleration continues while the new velocity has the same sign as the old one;
				// the step that crosses zero stops it without applying that move.
				bDs = IsSameSign(MoveVtPt.x, MovePt.x);
				if(bDs)
				{					
					MovePt.x = MoveVtPt.x;
					float dx = GetDisplacement(type, dt);
					lgEyeSetHVZ(EyeHandle,
							lgEyeDsSclec * dx,
							0, 
							0);
				}
			} else {				
				bDs = IsSameSign(MoveVtPt.y, MovePt.y);
				if(bDs)
				{					
					MovePt.y = MoveVtPt.y;
					float dy = GetDisplacement(type, dt);
					lgEyeSetHVZ(EyeHandle,
							0, 
							lgEyeDsSclec * dy, 
							0);
				}
			}
			return bDs;
		}
		/**
		 * Zero matches only zero, so a velocity that starts at 0 stops on the next step.
		 */
		private boolean IsSameSign(float dx, float dy){
			return (( ((dx > 0) && (dy > 0) ) 
					| ((dx < 0) && (dy < 0) ) 
					| ((dx == 0) && (dy == 0) ) ));
		}
	}
	
	//---------------------------------	
	// 析构
	//Free
	public void Free(){
		// Stops the Decelerate thread and releases the native handle through finalize.
		finalize();
	}
	
	@Override	
	protected void finalize(){
		try {
			// Clearing flag ends the deceleration loop after its current sleep, also when no
			// surface was ever created.
			if (mTthread != null) {
				mTthread.flag = false;
			}
			// A zero handle marks it as already freed, so repeated calls do not free twice.
			if (EyeHandle != 0){
				mTthread.lgEyeGesture = (LGEYE_GESTURE_NULL);
				// The deceleration thread and the renderer (under this lock) no longer use the
				// handle when it is freed.
				mTthread.join();
				EnableTouches = false;
				bUpDataDraw = false;
				DrawType = LGEYE_DRAW_ANGLE;
				cancelTracker();
				synchronized (this) {
					lgEyeFree(EyeHandle);
					EyeHandle = 0;
				}
			}
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	// get ,set
	//FittingCircle
	public void FittingCircle(){
		lgCylinder cy = null;
		synchronized (this){
			if( (DrawType == LGEYE_DRAW_YUV) && (mYUVBuf != null)) {	
				// The native fit gets a copy of the stored buffer, and the lock keeps a draw call
				// from replacing the buffer while the copy is made.
				cy = lgEyeFittingCircleYUV(EyeHandle, mYUVBuf.clone(), ImgSize.w, ImgSize.h, 0.047058824f);
			}else if( (DrawType == LGEYE_DRAW_BITMAP) && (mBGRABuf != null)) {
				cy = lgEyeFittingCircleRGB(EyeHandle, mBGRABuf.clone(), ImgSize.w, ImgSize.h, 0.19607843f, 1);
			}
			// With no buffer of the current draw type, or no fit result, the circle stays as it is
			// and no frame is requested.
			if(cy == null) return;
			lgEyeSetCircle(EyeHandle, cy.x, cy.y,cy.r);
		}
		lgRequestRander();
	}
	// FittingCircleYUV
	public lgCylinder FittingCircleYUV(byte[] YUVBuf, int w, int h, float mRmin) {
		return lgEyeFittingCircleYUV(EyeHandle, YUVBuf , w, h, mRmin);
	}
	// FittingCircleRGB
	public lgCylinder FittingCircleRGB(int[] BGRABuf, int w, int h, float mRmin, int Max) {
		return lgEyeFittingCircleRGB(EyeHandle, BGRABuf , w, h, mRmin, Max);
	}
	// setEyeCheck
	public void setEyeCheck(float cx, float cy, float r){
		lgEyeSetCircle(EyeHandle, cx, cy, r);
		lgRequestRander();
	}
	// getEyeAspectFit
	public boolean getEyeAspectFit(){	
		DFAspectFit = lgEyeGetAspectFit(EyeHandle);
		return DFAspectFit;
	}
	// setEyeAspectFit
	public void setEyeAspectFit(boolean b){		
		lgEyeSetAspectFit(EyeHandle, b);		
		DFAspectFit = b;
		lgRequestRander();
	}
	// setEyeModelColor
	public void setEyeModelColor(float r, float g, float b, float a){		
		lgEyeSetModelColor(EyeHandle, r, g, b, a);
		lgRequestRander();
	}
	// setEyeBgColor
	public void setEyeBgColor(float r, float g, float b, float a){		
		lgEyeSetBgColor(EyeHandle, r, g, b, a);
		lgRequestRander();
	}
	// get EyeModle	
	public int getEyeModle() {		
		EyeModle = lgEyeGetModle(EyeHandle);	
		return EyeModle;
	}
	// getMoveAxes
	public lgVec3f getMoveAxes(){
		return lgEyeGetMoveAxes(EyeHandle);
	}
	// setMoveAxes
	public void setMoveAxes(float x, float y, float z){
		lgEyeSetMoveAxes(EyeHandle,x, y, z);
	}
	
	// set EyeModle 
	public int setEyeModle(int EyeType) {		
		int RC = -1;
		synchronized (this) {	
			EyeModle = EyeType;
			RC = lgEyeSetModle(EyeHandle, EyeType);
		}
		lgRequestRander();
		return RC;
	}
	// DrawBitmap 
	public void DrawBitmap(Bitmap buf){
		if(buf == null) { return; }
		synchronized (this) {
			mBGRABuf = new int[buf.getWidth() * buf.getHeight()];
			buf.getPixels(mBGRABuf	, 0, buf.getWidth(), 0, 0, buf.getWidth(), buf.getHeight() );
			ImgSize.set(buf.getWidth(), buf.getHeight());
			DrawType = LGEYE_DRAW_BITMAP;
			bUpDataDraw = true;
		}
		lgRequestRander();	
	}
	// DrawYUV
	public void DrawYUV(byte[] YUVBuf, int w, int h, float mRmin){
		if(( YUVBuf == null ) || ( w <= 0 ) || ( h <= 0 )) { return; }
		synchronized (this) {
			// The caller's array is kept by reference and read on the GL thread at the next
			// onDrawFrame.
			mYUVBuf = YUVBuf;
			ImgSize.set(w, h);
			DrawType = LGEYE_DRAW_YUV;
			bUpDataDraw = true;
			lgEyeSetH(EyeHandle, mRmin);
		}
		lgRequestRander();
	}
	public void DrawYUV(byte[] YUVBuf, int w, int h){
		if(( YUVBuf == null ) || ( w <= 0 ) || ( h <= 0 )) { return; }
		synchronized (this) {
			mYUVBuf = YUVBuf;
			ImgSize.set(w, h);
			DrawType = LGEYE_DRAW_YUV;
			bUpDataDraw = true;
		}
		lgRequestRander();
	}
	public void DrawYUV(LogicWiFi.lgFrameInFo FrameInFo, byte[] YUVBuf){
		if(( FrameInFo == null ) || (FrameInFo.Width <= 0 ) || (FrameInFo.Height <= 0 ) || (YUVBuf == null )) { return; }
		synchronized (this) {
			mYUVBuf = YUVBuf;
			ImgSize.set(FrameInFo.Width, FrameInFo.Height);
			DrawType = LGEYE_DRAW_YUV;
			bUpDataDraw = true;
			// Roll is divided by 10 before it goes to lgEyeSetH: a Roll of 125 becomes 12.5.
			// Frames without gyro data leave H unchanged.
			if( FrameInFo.GyroAccAvl )lgEyeSetH(EyeHandle,FrameInFo.Roll/10.0f);
		}
		lgRequestRander();
	}
	// snapshot
	public void Snapshot(String path) {
		// The path is stored for lgEyeCallbackSnapshot, which saves to whatever path was set last.
		SnapshotPath = path;
		lgEyeSnapshot(EyeHandle);
		lgRequestRander();
	}
	// Native callback with the snapshot pixels
	private void lgEyeCallbackSnapshot(int[] buf, int w , int h){
		if(buf == null || w <= 0 || h <= 0 ) { return ;}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);   		
		// The int pixels are copied straight into an ARGB_8888 bitmap of w by h.
		bitmap.copyPixelsFromBuffer( IntBuffer.wrap(buf) );
		LogicWiFi.SaveBitmap(bitmap, SnapshotPath);
	}
	//getRoll
	public float getRoll() {
		return lgEyeGetH(EyeHandle);
	}
	//getZDepth
	public float getZDepth() {
		return lgEyeGetZ(EyeHandle);
	}
	//------------------------------------------------------------------
	private class EyeSceneRenderer implements GLSurfaceView.Renderer {
		@Override
		public void onSurfaceCreated(GL10 unused, EGLConfig config) {
			// The native handle is created on the GL thread when the surface appears. Until then
			// EyeHandle is 0. A recreated surface replaces the handle, so the old one is freed.
			if (EyeHandle != 0) lgEyeFree(EyeHandle);
			EyeHandle = lgEyeInit(EyeModle);
			lgEyeSetAspectFit(EyeHandle,DFAspectFit);
		}
		@Override 
		public void onSurfaceChanged(GL10 unused, int width, int height) {
			// The whole surface, starting at 0,0, becomes the viewport.
			lgEyeChanged(EyeHandle,0,0 ,width,height);
			lgRequestRander();
		}
		@Override
		public void onDrawFrame(GL10 unused)  {
			synchronized (lgEyeView.this) {
				// The lock keeps the draw calls from replacing a buffer or its size during the
				// upload.
				if(bUpDataDraw)
				{
					bUpDataDraw = false;
					if(DrawType == lgEyeView.LGEYE_DRAW_YUV ) {
						lgEyeDrawYUV(EyeHandle,mYUVBuf, ImgSize.w, ImgSize.h);
					}else if(DrawType == lgEyeView.LGEYE_DRAW_BITMAP ) {
						lgEyeDrawBGRA(EyeHandle,mBGRABuf, ImgSize.w, ImgSize.h);
					}
				}
				// Runs on every frame, including frames with no new pixels.
				lgEyeUpTexture(EyeHandle);
			}
		}
	}
	private native long lgEyeInit(int modle);
	private native void lgEyeFree(long handle);
	private native float lgEyeSetH(long handle, float H);
	private native float lgEyeGetH(long handle); 
	private native float lgEyeSetV(long handle, float V);
	private native float lgEyeGetV(long handle); 
	private native float lgEyeSetZ(long handle, float Z); 
	private native float lgEyeGetZ(long handle); 
	private native int lgEyeSetHVZ(long handle, float H, float V, float z);
	private native int lgEyeChanged(long handle, int x, int y, int width, int height);
	private native void lgEyeUpTexture(long handle); 
	private native int lgEyeDrawYUV(long handle, byte[] buf, int w, int h);
	private native int lgEyeDrawBGRA(long handle, int[] buf, int w, int h);
	private native void lgEyeSnapshot(long handle);
	private native void lgEyeSetAspectFit(long handle, boolean b);
	private native boolean lgEyeGetAspectFit(long handle); 
	private native void lgEyeSetModelColor(long handle, float r, float g, float b, float a);
	private native void lgEyeSetBgColor(long handle, float r, float g, float b, float a);
	private native float lgEyeGetMinZ();
	private native float lgEyeGetMaxZ();
	private native void lgEyeSetCircle(long handle, float cx, float cy, float r);
	private native lgCylinder lgEyeFittingCircleYUV(long handle,byte[] buf, int w, int h, float mRmin);
	private native lgCylinder lgEyeFittingCircleRGB(long handle,int[] buf, int w, int h, float mRmin, int Max);
	private native int lgEyeGetModle(long handle);
	private native void lgEyeSetMoveAxes(long handle, float x, float y, float z);
	private native lgVec3f lgEyeGetMoveAxes(long handle);
	private native int lgEyeSetModle(long handle, int modle);
	
}
