package mobi.ixtevan.lebanon24iPad;

import io.flutter.embedding.android.f_2;

/**
 * Every widget click intent built in NewsWidget opens this activity.
 */
public final class MainActivity extends f_2 {
}
