/*
 * Robolectric tests for NewsWidget, the home screen widget fed from the HomeWidgetProvider
 * preferences. An update broadcast fills the title, category, time and image slots, and slot
 * clicks start MainActivity with a deep link carrying the article ID. Enabling and disabling send
 * package-scoped broadcasts, and roundCorners returns a new bitmap with transparent corners. A bad
 * image aborts onUpdate before anything is pushed. Each test reads the views last pushed for the
 * one widget created in setUp.
 */
package mobi.ixtevan.lebanon24iPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import es.antonborri.home_widget.HomeWidgetProvider;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Native graphics make Bitmap pixels real, so getPixel can check rounding and transparency.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsWidgetTest {
    private Application context;
    private AppWidgetManager manager;
    private ShadowAppWidgetManager widgets;
    private SharedPreferences widgetData;
    private int widgetId;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(context);
        widgets = shadowOf(manager);
        // Writes here are the widget data the update reads; one test passes this same object to
        // onUpdate directly.
        widgetData = context.getSharedPreferences(HomeWidgetProvider.PREFERENCES, Context.MODE_PRIVATE);
        widgetId = widgets.createWidget(NewsWidget.class, R.layout.news_widget);
    }

    private static Bitmap solid(int color) {
        // 80 by 60 pixels, so (0, 0) and (79, 59) are opposite corners and (40, 30) is the centre.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private View update() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, NewsWidget.class);
        context.sendBroadcast(intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId}));
        // Idling the main looper delivers the broadcast, so getViewFor then returns the views just
        // pushed.
        shadowOf(Looper.getMainLooper()).idle();
        return widgets.getViewFor(widgetId);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void updateBroadcastFillsTheSlots() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored.
        solid(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Slot 1 is full with an image, slot 2 has no image, and slot 3 is left empty.
        widgetData.edit()
                .putString("title1", "Cabinet meets").putString("category1", "Politics").putString("time1", "10:00")
                .putString("articleID1", "11").putString("articleImage1", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))
                .putString("title2", "Match tonight").putString("category2", "Sport").putString("time2", "11:30")
                .putString("articleID2", "22")
                .commit();

        View view = update();

        assertEquals("Cabinet meets", text(view, R.id.widget_title1));
        assertEquals("Politics", text(view, R.id.widget_category1));
        assertEquals("11:30", text(view, R.id.widget_time2));
        assertEquals("", text(view, R.id.widget_title3));
        ImageView image1 = view.findViewById(R.id.widget_img1);
        assertEquals(View.VISIBLE, image1.getVisibility());
        // The red image's corner reads transparent, showing that slot images are rounded.
        assertEquals(Color.TRANSPARENT, ((BitmapDrawable) image1.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(View.GONE, view.findViewById(R.id.widget_img2).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.widget_img3).getVisibility());
    }

    @Test
    public void clicksOpenMainActivityWithTheArticle() {
        widgetData.edit().putString("articleID1", "11").putString("articleID2", "22").commit();
        View view = update();

        view.findViewById(R.id.article_layout2).performClick();
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("newsapp://widget?message=22", opened.getDataString());
        view.findViewById(R.id.article_layout4).performClick();
        // Slot 4 has no stored article ID, so the deep link carries the text null.
        assertEquals("newsapp://widget?message=null", shadowOf(context).getNextStartedActivity().getDataString());
        view.findViewById(R.id.widget_container).performClick();
        // Assumes a started activity: a container click opens one without a deep link.
        assertNull(shadowOf(context).getNextStartedActivity().getData());

        Activity activity = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        assertEquals("newsapp://widget?message=22", activity.getIntent().getDataString());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void enablingAndDisablingTellTheApp() {
        new NewsWidget().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        new NewsWidget().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));

        java.util.List<Intent> sent = shadowOf(context).getBroadcastIntents();
        // The enable and disable broadcasts are the last two sent, in that order.
        assertEquals("newsapp://widget?isEnabled=true", sent.get(sent.size() - 2).getDataString());
        assertEquals("newsapp://widget?isEnabled=false", sent.get(sent.size() - 1).getDataString());
        assertEquals(context.getPackageName(), sent.get(sent.size() - 1).getPackage());
    }

    @Test
    public void roundCornersLeavesTheCornersTransparent() {
        Bitmap input = solid(Color.BLUE);
        Bitmap rounded = new NewsWidget().roundCorners(input);

        assertEquals(Color.TRANSPARENT, rounded.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, rounded.getPixel(79, 59));
        assertEquals(Color.BLUE, rounded.getPixel(40, 30));
        // The input keeps its blue corner, so roundCorners draws into a new bitmap.
        assertEquals(Color.BLUE, input.getPixel(0, 0));
    }

    @Test
    public void badImageEndsTheUpdateBeforeItIsPushed() {
        widgetData.edit().putString("title1", "old").commit();
        // A first good update pushes "old", so the final check can show that a failed update left
        // it in place.
        update();
        NewsWidget widget = new NewsWidget();
        int[] ids = {widgetId};

        widgetData.edit().putString("title1", "new").putString("articleImage1", "not base64!").commit();
        // Not valid Base64, so decoding throws IllegalArgumentException before the widget is
        // updated.
        assertThrows(IllegalArgumentException.class, () -> widget.onUpdate(context, manager, ids, widgetData));
        // Valid Base64 that does not decode to an image, so the bitmap is null and the null check
        // throws with the asserted message.
        widgetData.edit().putString("articleImage1", "AAAA").commit();
        NullPointerException thrown = assertThrows(NullPointerException.class, () -> widget.onUpdate(context, manager, ids, widgetData));
        assertEquals("decodedImage must not be null", thrown.getMessage());
        assertEquals("old", text(widgets.getViewFor(widgetId), R.id.widget_title1));
    }
}
