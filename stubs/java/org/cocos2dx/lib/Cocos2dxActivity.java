// Stand-in for the Cocos2d-x engine's Cocos2dxActivity (no native engine): its onCreate makes a
// Cocos2dxGLSurfaceView the content view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 游戏画面：替身视图，没有渲染器
		setContentView(new Cocos2dxGLSurfaceView(this));
	}
}
