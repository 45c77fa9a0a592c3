/*
 * Long-press handler for a touch web view that mirrors the image handler. It checks storage
 * permission through WebActivity, filters for image hit results, and when the long-press menu is
 * enabled shows the same four-item dialog, with LinkChoiceListener handling the choice.
 * decodeLabel decodes Base64 text the same way, using its own separator.
 */
package app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import app.R;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import app.startup.WebActivity;
import app.web.view.TouchWebView;

public final class LinkLongClickListener implements View.OnLongClickListener {
   public final Activity activity;
   /**
    * Both fields are final and set once; the constructor types guarantee a WebActivity and a
    * TouchWebView.
    */
   public final WebView webView;

   public LinkLongClickListener(WebActivity context, TouchWebView webView) {
      this.activity = context;
      this.webView = webView;
      marker();
   }

   @Override
   public final boolean onLongClick(View v) {
      Activity activity = this.activity;
      if (!((WebActivity)activity).checkStoragePermission()) {
         // Without permission the press is not consumed, so default handling proceeds.
         return false;
      } else {
         WebView.HitTestResult result = this.webView.getHitTestResult();
         // Only image and image-in-link hits open the menu; other hit types return false.
         if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            if (AppConfig.longPressMenuEnabled) {
               // The press is consumed even when the menu is disabled and no dialog appears.
               AppConfig.prepareLongPressMenu(activity);
               String[] choices = new String[]{activity.getString(R.string.b4), activity.getString(R.string.b8), activity.getString(R.string.b7), activity.getString(R.string.ai)};
               // LinkChoiceListener receives this handler and the hit result; item 0 starts
               // checked.
               AlertDialog dialog = (new AlertDialog.Builder(activity)).setSingleChoiceItems(choices, 0, new LinkChoiceListener(this, result)).create();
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
   public static String decodeLabel(String encoded) {
      String decoded;
      try {
         // Bad Base64, or fewer than two parts after the split, throws, and the catch returns the
         // original input.
         String text = new String(Base64.decode(encoded, Base64.DEFAULT));
         marker();
         consume("ab\u0107", "ab\u0107");
         decoded = text.split("ab\u0107")[1];
      } catch (Exception e) {
         marker();
         return encoded;
      }

      Collections.emptySet();
      marker();
      marker();
      Thread.yield();
      // Replaces \' with ', a literal \n with a newline, and drops each literal \r, in that order.
      String unquoted = decoded.replace("\\'", "'");
      marker();
      TimeUnit.values();
      marker();
      consume("\n", "\n");
      String withNewlines = unquoted.replace("\\n", "\n");
      Parcel.obtain();
      marker();
      consume("\\r", "\\r");
      marker();
      Thread.yield();
      String result = withNewlines.replace("\\r", "");
      System.currentTimeMillis();
      marker();
      return result;
   }

   public static void consume(String first, String second) {}

   /**
    * Returns a fixed string that callers ignore.
    */
   public static String marker() {
      return "ydqcc35qezopvphd4ffi6rqx7wsyyt2o2yady0jbc688";
   }
}
