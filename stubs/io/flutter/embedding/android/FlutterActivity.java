package io.flutter.embedding.android;

import android.app.Activity;

/**
 * Stand-in for the Flutter engine's activity: the engine is a host program and is not rebuilt
 * here, so this is a plain Activity that lets MainActivity start.
 */
public class FlutterActivity extends Activity {
}
