/*
 * Handles long presses on a web view by offering an image action dialog. It first requires storage
 * permission from the owning WebActivity, then asks the web view what was pressed, and for image
 * hits shows a four-item single-choice dialog whose choice goes to ImageChoiceListener along with
 * the hit result. decodeText is a standalone static Base64 text decoder that uses its own
 * separator.
 */
package app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import app.R;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import app.startup.WebActivity;
import app.web.view.SwipeWebView;

public final class ImageLongClickListener implements View.OnLongClickListener {
   public final Activity activity;
   /**
    * Both fields are set once in the constructor; the activity is always a WebActivity, so the
    * cast in onLongClick holds.
    */
   public final WebView webView;

   public ImageLongClickListener(WebActivity context, SwipeWebView swipeView) {
      this.activity = context;
      this.webView = swipeView;
      marker();
   }

   @Override
   public final boolean onLongClick(View v) {
      Activity activity = this.activity;
      if (!((WebActivity)activity).checkStoragePermission()) {
         // Returning false leaves the long press unconsumed, so the view's default long-press
         // handling can still run.
         return false;
      } else {
         WebView.HitTestResult result = this.webView.getHitTestResult();
         // Accepts plain images and images inside links; every other hit type returns false.
         if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // When the menu is disabled, the press is still consumed by returning true, but no
            // dialog is shown.
            if (AppConfig.longPressMenuEnabled) {
               AppConfig.prepareLongPressMenu(activity);
               String[] choices = new String[]{activity.getString(R.string.b4), activity.getString(R.string.b8), activity.getString(R.string.b7), activity.getString(R.string.ai)};
               // Item 0 starts checked; the listener receives this handler and the hit result so
               // that it can act on the pressed image.
               AlertDialog dialog = (new AlertDialog.Builder(activity)).setSingleChoiceItems(choices, 0, new ImageChoiceListener(this, result)).create();
               dialog.setCancelable(true);
               dialog.setTitle(activity.getString(R.string.b6));
               dialog.show();
            }

            return true;
         } else {
            return false;
         }
      }
   }

   // Decodes Base64, keeps the part after the separator and unescapes it; returns the input on failure.
   public static String decodeText(String encoded) {
      String decoded;
      try {
         ViewConfiguration.getPressedStateDuration();
         // Malformed Base64, or a missing second part at index 1, throws; the catch then returns
         // the input unchanged.
         byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
         Collections.emptySet();
         String text = new String(bytes);
         marker();
         String[] parts = text.split("\u01d4b\u0105");
         TimeUnit.values();
         decoded = parts[1];
      } catch (Exception e) {
         marker();
         return encoded;
      }

      Thread.currentThread();
      marker();
      consume("\\'", "\\'");
      marker();
      VelocityTracker.obtain();
      // Unescapes in three passes: \' becomes ', a literal \n becomes a newline, and a literal \r
      // is removed. For example, a\nb\r becomes "a", a line break, and "b".
      String unquoted = decoded.replace("\\'", "'");
      Collections.emptySet();
      marker();
      consume("\\n", "\\n");
      marker();
      Parcel.obtain();
      String withNewlines = unquoted.replace("\\n", "\n");
      Resources.getSystem();
      marker();
      consume("\\r", "\\r");
      marker();
      consume("", "");
      String result = withNewlines.replace("\\r", "");
      Resources.getSystem();
      marker();
      return result;
   }

   public static void consume(String first, String second) {}

   /**
    * Returns a fixed string; every caller discards it.
    */
   public static String marker() {
      return "og2lb7xppojbki";
   }
}
