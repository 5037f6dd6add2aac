/*
 * Flutter-hosting activity that the news widget's tap intents launch.
 */
package mobi.ixtevan.lebanon24iPad;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity {
}
