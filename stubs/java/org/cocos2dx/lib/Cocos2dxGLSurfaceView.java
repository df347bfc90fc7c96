// Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView: no renderer and no native engine;
// queued events run in order on one stand-in "GL thread".
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	// 唯一的替身GL线程，事件按投递顺序执行
	private static final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "GLThread");
		t.setDaemon(true);
		return t;
	});
	// 最近创建的视图
	private static Cocos2dxGLSurfaceView instance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	@Override
	public void queueEvent(Runnable r) {
		// All views share this thread here, whereas GLSurfaceView gives each view its own GL
		// thread.
		glThread.execute(r);
	}
}
