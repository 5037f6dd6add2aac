package mobi.ixtevan.lebanon24iPad;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.RemoteViews;

import es.antonborri.home_widget.HomeWidgetBackgroundIntent;
import es.antonborri.home_widget.HomeWidgetLaunchIntent;
import es.antonborri.home_widget.HomeWidgetProvider;

import kotlin.jvm.internal.Intrinsics;

public final class NewsWidget extends HomeWidgetProvider {
    @Override // es.antonborri.home_widget.HomeWidgetProvider
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, SharedPreferences widgetData) {
        // Each check throws if the framework passes a null argument, before any views are built.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        Intrinsics.checkNotNullParameter(widgetData, "widgetData");
        // Every id gets its own RemoteViews, but all are filled from the same keys, so every
        // placed instance of the widget shows the same articles.
        for (int widgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.news_widget);
            // Tapping the container launches MainActivity with a null URI, so no particular
            // article is requested.
            views.setOnClickPendingIntent(R.id.widget_container, HomeWidgetLaunchIntent.INSTANCE.getActivity(context, MainActivity.class, null));
            // A missing key becomes an empty string, so the text view is set to blank rather than
            // to null.
            String title1 = widgetData.getString("title1", null);
            if (title1 == null) {
                title1 = "";
            }
            views.setTextViewText(R.id.widget_title1, title1);
            String category1 = widgetData.getString("category1", null);
            if (category1 == null) {
                category1 = "";
            }
            views.setTextViewText(R.id.widget_category1, category1);
            String time1 = widgetData.getString("time1", null);
            if (time1 == null) {
                time1 = "";
            }
            views.setTextViewText(R.id.widget_time1, time1);
            String articleID1 = widgetData.getString("articleID1", null);
            views.setOnClickPendingIntent(R.id.article_layout1, HomeWidgetLaunchIntent.INSTANCE.getActivity(context, MainActivity.class, Uri.parse("newsapp://widget?message=" + articleID1)));
            // Slots 2 to 4 repeat slot 1's steps with their own numbered keys and view IDs.
            String title2 = widgetData.getString("title2", null);
            if (title2 == null) {
                title2 = "";
            }
            views.setTextViewText(R.id.widget_title2, title2);
            String category2 = widgetData.getString("category2", null);
            if (category2 == null) {
                category2 = "";
            }
            views.setTextViewText(R.id.widget_category2, category2);
            String time2 = widgetData.getString("time2", null);
            if (time2 == null) {
                time2 = "";
            }
            views.setTextViewText(R.id.widget_time2, time2);
            String articleID2 = widgetData.getString("articleID2", null);
            views.setOnClickPendingIntent(R.id.article_layout2, HomeWidgetLaunchIntent.INSTANCE.getActivity(context, MainActivity.class, Uri.parse("newsapp://widget?message=" + articleID2)));
            String title3 = widgetData.getString("title3", null);
            if (title3 == null) {
                title3 = "";
            }
            views.setTextViewText(R.id.widget_title3, title3);
            String category3 = widgetData.getString("category3", null);
            if (category3 == null) {
                category3 = "";
            }
            views.setTextViewText(R.id.widget_category3, category3);
            String time3 = widgetData.getString("time3", null);
            if (time3 == null) {
                time3 = "";
            }
            views.setTextViewText(R.id.widget_time3, time3);
            String articleID3 = widgetData.getString("articleID3", null);
            views.setOnClickPendingIntent(R.id.article_layout3, HomeWidgetLaunchIntent.INSTANCE.getActivity(context, MainActivity.class, Uri.parse("newsapp://widget?message=" + articleID3)));
            String title4 = widgetData.getString("title4", null);
            if (title4 == null) {
                title4 = "";
            }
            views.setTextViewText(R.id.widget_title4, title4);
            String category4 = widgetData.getString("category4", null);
            if (category4 == null) {
                category4 = "";
            }
            views.setTextViewText(R.id.widget_category4, category4);
            String time4 = widgetData.getString("time4", null);
            if (time4 == null) {
                time4 = "";
            }
            views.setTextViewText(R.id.widget_time4, time4);
            String articleID4 = widgetData.getString("articleID4", null);
            views.setOnClickPendingIntent(R.id.article_layout4, HomeWidgetLaunchIntent.INSTANCE.getActivity(context, MainActivity.class, Uri.parse("newsapp://widget?message=" + articleID4)));
            // Images are stored as Base64 strings. Malformed input throws IllegalArgumentException,
            // which ends this update.
            String image1 = widgetData.getString("articleImage1", null);
            if (image1 != null) {
                byte[] decodedImage = Base64.decode(image1, Base64.DEFAULT);
                // BitmapFactory returns null when the bytes are not a decodable image; the check
                // then throws, and onUpdate exits before updateAppWidget is reached for this id.
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length);
                Intrinsics.checkNotNullExpressionValue(decodedBitmap, "decodedImage");
                // The decoded bitmap is only read; a new rounded copy is what the view displays.
                Bitmap rounded = roundCorners(decodedBitmap);
                views.setImageViewBitmap(R.id.widget_img1, rounded);
                views.setViewVisibility(R.id.widget_img1, View.VISIBLE);
            } else {
                // With no image the slot takes no space in the layout.
                views.setViewVisibility(R.id.widget_img1, View.GONE);
            }
            String image2 = widgetData.getString("articleImage2", null);
            if (image2 != null) {
                byte[] decodedImage2 = Base64.decode(image2, Base64.DEFAULT);
                Bitmap decodedBitmap2 = BitmapFactory.decodeByteArray(decodedImage2, 0, decodedImage2.length);
                Intrinsics.checkNotNullExpressionValue(decodedBitmap2, "decodedImage");
                Bitmap rounded2 = roundCorners(decodedBitmap2);
                views.setImageViewBitmap(R.id.widget_img2, rounded2);
                views.setViewVisibility(R.id.widget_img2, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.widget_img2, View.GONE);
            }
            String image3 = widgetData.getString("articleImage3", null);
            if (image3 != null) {
                byte[] decodedImage3 = Base64.decode(image3, Base64.DEFAULT);
                Bitmap decodedBitmap3 = BitmapFactory.decodeByteArray(decodedImage3, 0, decodedImage3.length);
                Intrinsics.checkNotNullExpressionValue(decodedBitmap3, "decodedImage");
                Bitmap rounded3 = roundCorners(decodedBitmap3);
                views.setImageViewBitmap(R.id.widget_img3, rounded3);
                views.setViewVisibility(R.id.widget_img3, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.widget_img3, View.GONE);
            }
            String image4 = widgetData.getString("articleImage4", null);
            if (image4 != null) {
                byte[] decodedImage4 = Base64.decode(image4, Base64.DEFAULT);
                Bitmap decodedBitmap4 = BitmapFactory.decodeByteArray(decodedImage4, 0, decodedImage4.length);
                Intrinsics.checkNotNullExpressionValue(decodedBitmap4, "decodedImage");
                Bitmap rounded4 = roundCorners(decodedBitmap4);
                views.setImageViewBitmap(R.id.widget_img4, rounded4);
                views.setViewVisibility(R.id.widget_img4, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.widget_img4, View.GONE);
            }
            // Runs only after all four slots succeed for this id; ids handled earlier in the loop
            // keep their update if a later one throws.
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    /**
     * Returns a same-size copy of the bitmap whose corners are cut to a fixed 30-pixel radius and
     * left transparent. It draws a rounded-rectangle mask on a transparent canvas, then draws the
     * source with SRC_IN so only pixels inside the mask survive. Because the radius is in pixels
     * rather than relative to size, small images round more strongly: a 60x60 input becomes a full
     * circle, while a 600x400 one only loses small corners.
     */
    public final Bitmap roundCorners(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        // ARGB_8888 has an alpha channel, which the transparent corners need.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(output, "createBitmap(\n          …onfig.ARGB_8888\n        )");
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent so everything outside the mask stays transparent.
        canvas.drawARGB(0, 0, 0, 0);
        // The mask's colour never reaches the output; SRC_IN keeps source pixels weighted by the
        // mask's alpha.
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, 30.0f, 30.0f, paint);
        // Set only after the mask is drawn, so the mask is painted normally and only the bitmap
        // draw is clipped to it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rect serves as source and destination, so the image is copied at its original
        // size.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    @Override // es.antonborri.home_widget.HomeWidgetProvider
    public void onDisabled(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            super.onDisabled(context);
            // Android calls onDisabled when the last instance of this widget is removed, and the
            // broadcast reports isEnabled=false. send() can throw the checked
            // PendingIntent.CanceledException, which the catch passes on unchanged through
            // rethrow.
            HomeWidgetBackgroundIntent.INSTANCE.getBroadcast(context, Uri.parse("newsapp://widget?isEnabled=false")).send();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override // es.antonborri.home_widget.HomeWidgetProvider
    public void onEnabled(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            super.onEnabled(context);
            // Counterpart of onDisabled, sent when the first instance is placed, with
            // isEnabled=true.
            HomeWidgetBackgroundIntent.INSTANCE.getBroadcast(context, Uri.parse("newsapp://widget?isEnabled=true")).send();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as it is.
        // The RuntimeException return is never produced; it only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
