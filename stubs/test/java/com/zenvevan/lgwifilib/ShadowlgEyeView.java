// Stand-in for the native renderer lgEye behind lgEyeView: a Robolectric shadow of its natives that
// keeps the view state (angles, zoom, model, colours, frame) as the natives set it and draws nothing.
package com.zenvevan.lgwifilib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(lgEyeView.class)
public class ShadowlgEyeView extends ShadowGLSurfaceView {
	public static final float MIN_Z = 1f, MAX_Z = 3f;

	@RealObject
	lgEyeView real;
	private float h, v, z = MIN_Z;
	private int model;
	private boolean fit, created;
	private float[] modelColor, bgColor, circle, axes = new float[3];
	private byte[] yuv;
	private int[] bgra;
	private int fw, fh;

	/** Makes the host report OpenGL ES 2.0, which lgEyeView needs for its renderer and gestures. */
	public static void reportGlEs2(Context context) {
		ConfigurationInfo ci = new ConfigurationInfo();
		ci.reqGlEsVersion = 0x20000;
		Shadows.shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(ci);
	}

	/** Does the GL thread's work for one frame (surface created once, then draw). */
	public void drawFrame() {
		GLSurfaceView.Renderer r = ReflectionHelpers.getField(real, "mRenderer");
		if (r == null) {
			return;
		}
		if (!created) {
			created = true;
			r.onSurfaceCreated(null, null);
			r.onSurfaceChanged(null, real.getWidth(), real.getHeight());
		}
		r.onDrawFrame(null);
	}

	public synchronized float getH() {
		return h;
	}

	public synchronized float getV() {
		return v;
	}

	public synchronized float getZ() {
		return z;
	}

	public synchronized int getModel() {
		return model;
	}

	public synchronized boolean isAspectFit() {
		return fit;
	}

	/** {r, g, b, a}, or null if never set. */
	public synchronized float[] getModelColor() {
		return modelColor;
	}

	public synchronized float[] getBgColor() {
		return bgColor;
	}

	/** {cx, cy, r}, or null if never set. */
	public synchronized float[] getCircle() {
		return circle;
	}

	/** The last frame drawn: NV21 bytes, or null. */
	public synchronized byte[] getFrameYuv() {
		return yuv;
	}

	/** The last frame drawn as BGRA pixels, or null. */
	public synchronized int[] getFrameBgra() {
		return bgra;
	}

	public synchronized int getFrameWidth() {
		return fw;
	}

	public synchronized int getFrameHeight() {
		return fh;
	}

	@Implementation
	protected synchronized long lgEyeInit(int m) {
		model = m;
		return System.identityHashCode(this) | 1;
	}

	@Implementation
	protected synchronized float lgEyeSetH(long handle, float x) {
		return h = x;
	}

	@Implementation
	protected synchronized float lgEyeGetH(long handle) {
		return h;
	}

	@Implementation
	protected synchronized float lgEyeSetV(long handle, float x) {
		return v = x;
	}

	@Implementation
	protected synchronized float lgEyeGetV(long handle) {
		return v;
	}

	@Implementation
	protected synchronized float lgEyeSetZ(long handle, float x) {
		return z = Math.max(MIN_Z, Math.min(MAX_Z, x));
	}

	@Implementation
	protected synchronized float lgEyeGetZ(long handle) {
		return z;
	}

	@Implementation
	protected synchronized int lgEyeSetHVZ(long handle, float dh, float dv, float dz) {
		h += dh;
		v += dv;
		lgEyeSetZ(handle, z + dz);
		return 0;
	}

	@Implementation
	protected float lgEyeGetMinZ() {
		return MIN_Z;
	}

	@Implementation
	protected float lgEyeGetMaxZ() {
		return MAX_Z;
	}

	@Implementation
	protected synchronized int lgEyeSetModle(long handle, int m) {
		model = m;
		return 0;
	}

	@Implementation
	protected synchronized int lgEyeGetModle(long handle) {
		return model;
	}

	@Implementation
	protected synchronized void lgEyeSetAspectFit(long handle, boolean b) {
		fit = b;
	}

	@Implementation
	protected synchronized boolean lgEyeGetAspectFit(long handle) {
		return fit;
	}

	@Implementation
	protected synchronized void lgEyeSetModelColor(long handle, float r, float g, float b, float a) {
		modelColor = new float[] {r, g, b, a};
	}

	@Implementation
	protected synchronized void lgEyeSetBgColor(long handle, float r, float g, float b, float a) {
		bgColor = new float[] {r, g, b, a};
	}

	@Implementation
	protected synchronized void lgEyeSetCircle(long handle, float cx, float cy, float r) {
		circle = new float[] {cx, cy, r};
	}

	@Implementation
	protected synchronized void lgEyeSetMoveAxes(long handle, float x, float y, float zz) {
		axes = new float[] {x, y, zz};
	}

	@Implementation
	protected synchronized lgEyeView.lgVec3f lgEyeGetMoveAxes(long handle) {
		lgEyeView.lgVec3f a = real.new lgVec3f();
		a.x = axes[0];
		a.y = axes[1];
		a.z = axes[2];
		return a;
	}

	@Implementation
	protected synchronized int lgEyeDrawYUV(long handle, byte[] buf, int w, int ht) {
		yuv = buf;
		bgra = null;
		fw = w;
		fh = ht;
		return 0;
	}

	@Implementation
	protected synchronized int lgEyeDrawBGRA(long handle, int[] buf, int w, int ht) {
		bgra = buf;
		yuv = null;
		fw = w;
		fh = ht;
		return 0;
	}

	/** Hands the kept frame back as ARGB pixels through the view's snapshot callback. */
	@Implementation
	protected void lgEyeSnapshot(long handle) {
		int[] px;
		synchronized (this) {
			if (yuv != null) {
				px = ShadowLogicWiFi.argb(yuv, fw, fh);
			} else if (bgra != null) {
				px = bgra.clone();
			} else {
				return;
			}
		}
		ReflectionHelpers.callInstanceMethod(real, "lgEyeCallbackSnapshot", ClassParameter.from(int[].class, px),
				ClassParameter.from(int.class, fw), ClassParameter.from(int.class, fh));
	}
}
