/*
 * Stand-in for the device's EGL, which needs a GPU: every call succeeds, one config matches,
 * and the names of the calls are kept in order in calls.
 */
package javax.microedition.khronos.egl;

import com.google.android.gles_jni.EGLContextImpl;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	public static final List<String> calls = new Vector<>();

	public static EGL getEGL() {
		// Each call builds a new proxy, where the platform's getEGL returns one shared instance;
		// config attributes are never checked.
		return (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
			calls.add(method.getName());
			switch (method.getName()) {
				case "eglChooseConfig":
					((EGLConfig[]) args[2])[0] = new EGLConfig() { };
					((int[]) args[4])[0] = 1;
					return true;
				case "eglGetDisplay":
					return new EGLDisplay() { };
				case "eglCreateContext":
					return new EGLContextImpl(1);
				case "eglCreateWindowSurface":
					return new EGLSurface() { };
			}
			return method.getReturnType() == boolean.class ? true : null;
		});
	}

	public abstract GL getGL();
}
