/*
 * Gives each wallpaper engine a thread that owns its EGL display, context and window surface and
 * drives a renderer. Platform callbacks only set flags under the engine's monitor and call
 * notifyAll; the thread waits on that monitor until it is resumed, has a surface and a non-zero
 * size, then draws frame after frame. setRenderer starts the thread, which reads the version once,
 * so setEGLContextClientVersion must come first.
 */
package com.galraro.iceicebaby;

import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A wallpaper service whose engines draw with a renderer on a GL thread of their own.
 */
public abstract class GLWallpaperService extends WallpaperService {
	/**
	 * Engines join on construction and leave in onDestroy, so only live ones get configuration
	 * changes.
	 */
	private final List<GLEngine> engines = new ArrayList<>();

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (GLEngine engine : engines) {
			engine.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Draws while it is resumed and its surface has a size.
	 */
	public class GLEngine extends Engine {
		private final EGLContextFactory contextFactory = new DefaultContextFactory();
		private final EGLWindowSurfaceFactory surfaceFactory = new DefaultWindowSurfaceFactory();
		private int version;
		private Thread glThread;
		/**
		 * Guarded by the engine's monitor: callbacks write them and notify, and the GL thread
		 * reads them only while holding it.
		 */
		private boolean paused, hasSurface, sizeChanged, done;
		private int width, height;
		// Written only by the GL thread.
		private EGLSurface surface;

		public GLEngine() {
			engines.add(this);
		}

		public void setEGLContextClientVersion(int version) {
			this.version = version;
		}

		public void setRenderer(GLSurfaceView.Renderer renderer) {
			glThread = new Thread(() -> draw(renderer), "GLThread");
			glThread.start();
		}

		public synchronized void onPause() {
			paused = true;
			notifyAll();
		}

		public synchronized void onResume() {
			paused = false;
			notifyAll();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				onResume();
			} else {
				onPause();
			}
		}

		public void onConfigurationChanged(Configuration newConfig) {
		}

		public void onWindowFocusChanged(boolean hasFocus) {
		}

		@Override
		public synchronized void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			hasSurface = true;
			notifyAll();
		}

		@Override
		public synchronized void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			this.width = width;
			this.height = height;
			sizeChanged = true;
			notifyAll();
		}

		@Override
		public synchronized void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			hasSurface = false;
			notifyAll();
			try {
				// Holds the caller until the GL thread releases the surface, so the window is not
				// taken away while EGL still uses it; wait frees the monitor for that thread.
				while (surface != null) {
					wait();
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			engines.remove(this);
			synchronized (this) {
				done = true;
				notifyAll();
			}
			try {
				glThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		private void draw(GLSurfaceView.Renderer renderer) {
			EGL10 egl = (EGL10) EGLContext.getEGL();
			EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			egl.eglInitialize(display, new int[2]);
			EGLConfig config = new DefaultConfigChooser(version).chooseConfig(egl, display);
			EGLContext context = contextFactory.createContext(egl, display, config, version);
			GL10 gl = (GL10) context.getGL();
			boolean created = false;
			try {
				while (true) {
					boolean changed;
					int w, h;
					synchronized (this) {
						// Example: after onSurfaceCreated but before onSurfaceChanged, width is
						// still 0, so the thread keeps waiting with no surface.
						while (!done && (paused || !hasSurface || width == 0 || height == 0)) {
							release(egl, display);
							wait();
						}
						if (done) {
							break;
						}
						// Made inside the lock, so onSurfaceDestroyed cannot slip in between the
						// check and the creation.
						if (surface == null) {
							surface = surfaceFactory.createWindowSurface(egl, display, config, getSurfaceHolder());
							if (surface == null) {
								// A failed creation counts as no surface until onSurfaceCreated
								// sets the flag again.
								hasSurface = false;
								continue;
							}
							egl.eglMakeCurrent(display, surface, surface, context);
							// A new surface always reports its size, e.g. 320x480 again after a
							// pause.
							sizeChanged = true;
						}
						// Copied under the lock so the renderer runs without holding it and
						// callbacks are not held up by a frame.
						changed = sizeChanged;
						sizeChanged = false;
						w = width;
						h = height;
					}
					// Once per thread, not per surface, since the context outlives pauses.
					if (!created) {
						renderer.onSurfaceCreated(gl, config);
						created = true;
					}
					if (changed) {
						renderer.onSurfaceChanged(gl, w, h);
					}
					renderer.onDrawFrame(gl);
					egl.eglSwapBuffers(display, surface);
				}
			} catch (InterruptedException e) {
			}
			// Reached on done or an interrupt: the surface goes first, which wakes any
			// onSurfaceDestroyed waiter, then the context and display.
			synchronized (this) {
				release(egl, display);
			}
			contextFactory.destroyContext(egl, display, context);
			egl.eglTerminate(display);
		}

		private void release(EGL10 egl, EGLDisplay display) {
			// A no-op without a surface, so the wait loop can call it on every wake.
			if (surface != null) {
				egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				surfaceFactory.destroySurface(egl, display, surface);
				surface = null;
				notifyAll();
			}
		}
	}
}
