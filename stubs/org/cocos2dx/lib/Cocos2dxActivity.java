/*
 * Stand-in for the cocos2d-x engine's activity. The engine (its GL view, renderer and Lua runtime)
 * is not part of this build; the game's activity only needs an Activity to extend.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
