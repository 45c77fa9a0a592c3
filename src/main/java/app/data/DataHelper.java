/*
 * Wraps one object in the target field and exposes it through several interfaces, with the int
 * kind recording which role the instance plays; the constructors pick or build the target for that
 * role. Download bookkeeping runs over a writable SQLite database: readRecord, findEntry and
 * queryEntries turn cursor rows into record objects, and the state writers funnel through
 * updateById. Network calls go to a URLConnection and the ContentInfo accessors to a ContentInfo.
 * The font loaders choose the closest style match and load it through a temporary file, and
 * correctErrors runs a Reed-Solomon decoder over a Galois field held as target. Methods that use
 * target cast it to the type they need, so a method called on an instance built for another role
 * fails with ClassCastException, and most table, column and statement text comes from decryptName
 * passed through TextDecoder.decodeText.
 */
package app.data;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.fonts.FontStyle;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.tencent.smtt.sdk.DownloadListener;

import app.tasks.HoverListener;
import app.tasks.MenuActionListener;
import app.tasks.ToolbarItemListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.startup.TextDecoder;
import app.startup.WebActivity;

import viewcompat.InsetsBuilderApi29;
import viewcompat.InsetsBuilderApi30;
import viewcompat.InsetsBuilderBase;

/**
 * Multi-purpose helper whose role is selected by {@link #kind}: download database access,
 * URL connections, typeface loading, menu callbacks, content info and byte buffer reading.
 */
public class DataHelper implements MenuActionListener, menuview.PresenterCallback, menuview.MenuCallback, HoverListener, viewcompat.ContentInfoSource, downloader.DownloadDatabase, netconn.Connection, storage.DatabaseProvider, DownloadListener
{
   /** Selects the role this instance plays. */
   public int kind;
   
   /** The object wrapped for the current role. */
   public final Object target;
   
   /**
    * Chooses target by kind: 8 gets a ConcurrentHashMap (filled by createFromFontFamily), 11 an
    * insets builder matched to the running SDK, 18 a HashMap, 21 the shared Defaults.DEFAULT, 22
    * and 25 null, 24 a writable database, 26 a LinkedHashSet (read by removeListener), and any
    * other kind an ArrayDeque. Because target is final, every branch assigns it exactly once
    * before returning.
    */
   public DataHelper(int kind)
   {
      this.kind = kind;
      if (kind != 8) {
         if (kind != 11) {
            if (kind != 18) {
               if (kind != 21) {
                  if (kind != 22) {
                     switch (kind) {
                        case 24:
                        {
                           // Opens the database eagerly at construction, so the static context in
                           // downloader.ContextHolder must be set before an instance of kind 24 is
                           // created.
                           this.target = new storage.OpenHelper(downloader.ContextHolder.context).getWritableDatabase();
                           this.marker();
                           return;
                        }
                        case 25:
                        {
                           this.target = null;
                           this.marker();
                           return;
                        }
                        case 26:
                        {
                           this.target = new LinkedHashSet<>();
                           this.marker();
                           return;
                        }
                        default:
                        {
                           this.target = new ArrayDeque<>();
                           this.marker();
                           return;
                        }
                     }
                  }
                  this.target = null;
                  this.marker();
                  return;
               }
               this.target = defaults.Defaults.DEFAULT;
               this.marker();
               return;
            }
            this.target = new HashMap<>();
            this.marker();
            return;
         }
         int sdk = Build.VERSION.SDK_INT;
         // API 30 and up gets InsetsBuilderApi30, API 29 gets InsetsBuilderApi29, anything older
         // the base builder; for example SDK 29 fails the R test and passes the Q test.
         this.target = sdk >= Build.VERSION_CODES.R ? new InsetsBuilderApi30() : sdk >= Build.VERSION_CODES.Q ? new InsetsBuilderApi29() : new InsetsBuilderBase();
         this.marker();
         return;
      }
      this.target = new ConcurrentHashMap<>();
      this.marker();
   }
   
   /**
    * Wraps an already built object for the given kind; nothing ties the object's type to the kind,
    * so a mismatch only shows when a method casts target.
    */
   public DataHelper(int kind, Object target)
   {
      this.kind = kind;
      this.target = target;
      this.marker();
   }
   
   /**
    * Fixes kind 13 and picks InputContentApi25 on API 25 and later, InputContentBase below that,
    * handing both the same URIs and description.
    */
   public DataHelper(Uri contentUri, ClipDescription description, Uri linkUri)
   {
      this.kind = 13;
      int sdk = Build.VERSION.SDK_INT;
      if (sdk >= Build.VERSION_CODES.N_MR1) {
         this.target = new inputcontent.InputContentApi25(contentUri, description, linkUri);
      } else {
         this.target = new androidx.activity.result.InputContentBase(contentUri, description, linkUri);
      }

      this.marker();
   }
   
   /**
    * Kind 10 wrapper read by the ContentInfo accessors and toString; a null info fails here with
    * NullPointerException rather than on first use.
    */
   public DataHelper(ContentInfo info)
   {
      this.kind = 10;
      Objects.requireNonNull(info);
      this.target = info;
      this.marker();
   }
   
   /**
    * Kind 17; a null view throws NullPointerException with a decoded message before target is
    * assigned, so no half-built instance is returned.
    */
   public DataHelper(TextView view)
   {
      this.kind = 17;
      if (view == null) {
         this.marker();
         trace("", "");
         String message = TextDecoder.decodeText(decryptName(""));
         throw new NullPointerException(message);
      }
      this.target = new textviews.TextViewHelper(view);
      this.marker();
   }
   
   public DataHelper(app.tasks.PopupList list)
   {
      this.kind = 7;
      this.target = list;
      this.marker();
   }
   
   /**
    * A malformed spec throws MalformedURLException from the URL constructor, which callers see as
    * an IOException.
    */
   public DataHelper(String spec) throws IOException
   {
      this(new URL(spec));
      this.marker();
   }
   
   /**
    * openConnection only creates the connection object; no network traffic happens until connect,
    * openInputStream, getResponseCode or a header read.
    */
   public DataHelper(URL url) throws IOException
   {
      this.kind = 23;
      this.target = url.openConnection();
      this.marker();
   }
   
   /**
    * Switches the buffer to big-endian, which also affects every other holder of the same buffer;
    * readUnsignedInt relies on this order.
    */
   public DataHelper(ByteBuffer buffer)
   {
      this.kind = 16;
      this.target = buffer;
      buffer.order(ByteOrder.BIG_ENDIAN);
      this.marker();
   }
   
   /**
    * Delegates to the two-argument constructor with kind 27, keeping the activity as target.
    */
   public DataHelper(WebActivity activity)
   {
      this(27, activity);
      this.marker();
   }
   
   /**
    * Builds a Component with 18 and no target; createSecondary differs only by passing 19.
    */
   public static components.Component createPrimary()
   {
      components.Component component = new components.Component(18, null);
      marker();
      return component;
   }
   
   public static components.Component createSecondary()
   {
      components.Component component = new components.Component(19, null);
      marker();
      return component;
   }
   
   /**
    * Copies the cursor's current row into a new CacheRecord column by column, so the caller must
    * first move the cursor onto a row, as findEntry does. The path flag is true only when its
    * short column equals 1, and the state column is narrowed to a byte, so stored values outside
    * -128..127 wrap.
    */
   public static records.CacheRecord readRecord(Cursor cursor)
   {
      records.CacheRecord record = new records.CacheRecord();
      marker();
      trace("", "");
      record.id = cursor.getInt(cursor.getColumnIndex(""));
      marker();
      trace("url", "url");
      record.url = cursor.getString(cursor.getColumnIndex("url"));
      marker();
      trace("", "");
      String path = cursor.getString(cursor.getColumnIndex(TextDecoder.decodeText(decryptName(""))));
      marker();
      System.nanoTime();
      boolean pathFlag = cursor.getShort(cursor.getColumnIndex(TextDecoder.decodeText(decryptName("")))) == 1;
      record.path = path;
      record.pathFlag = pathFlag;
      marker();
      trace("", "");
      record.setState((byte) cursor.getShort(cursor.getColumnIndex(TextDecoder.decodeText(decryptName("")))));
      marker();
      trace("", "");
      record.setProgress(cursor.getLong(cursor.getColumnIndex(TextDecoder.decodeText(decryptName("")))));
      marker();
      Thread.yield();
      record.setTotal(cursor.getLong(cursor.getColumnIndex(TextDecoder.decodeText(decryptName("")))));
      marker();
      Locale.getDefault();
      record.note = cursor.getString(cursor.getColumnIndex(TextDecoder.decodeText(decryptName(""))));
      marker();
      TimeUnit.values();
      record.tag = cursor.getString(cursor.getColumnIndex(TextDecoder.decodeText(decryptName(""))));
      marker();
      trace("", "");
      record.name = cursor.getString(cursor.getColumnIndex(TextDecoder.decodeText(decryptName(""))));
      marker();
      Thread.currentThread();
      record.count = cursor.getInt(cursor.getColumnIndex(TextDecoder.decodeText(decryptName(""))));
      marker();
      return record;
   }
   
   /**
    * Picks the candidate whose weight and italic flag are closest to the requested style
    * (bit 0: bold, bit 1: italic).
    */
   public static Object findBestMatch(Object[] candidates, int style, androidx.fragment.app.FontSelector selector)
   {
      // Target weight is 400 when the bold bit is clear and 700 when it is set. With style 3 (bold
      // italic) an upright 700 candidate scores 0*2+1 = 1 and an italic 400 candidate scores
      // 300*2+0 = 600, so the upright bold wins; doubling the weight gap makes even a gap of 1
      // outweigh an italic mismatch.
      int targetWeight = (style & Typeface.BOLD) == 0 ? FontStyle.FONT_WEIGHT_NORMAL : FontStyle.FONT_WEIGHT_BOLD;
      boolean italic = (style & Typeface.ITALIC) != 0;
      Object best = null;
      // Starting at MAX_VALUE with the null check means the first candidate is always taken; later
      // ones replace it only with a strictly lower score, so ties keep the earlier entry and an
      // empty array yields null.
      int bestScore = Integer.MAX_VALUE;
      for (Object candidate : candidates) {
         // Selector kind 0 reads candidates as fontprovider.FontInfo and any other kind as
         // fontresources.FontFileEntry; an array of the other type fails with ClassCastException.
         int selectorKind = selector.kind;
         int weight;
         switch (selectorKind) {
            case 0:
               weight = ((fontprovider.FontInfo) candidate).weight;
               break;
            default:
               weight = ((fontresources.FontFileEntry) candidate).weight;
               break;
         }
         int weightScore = Math.abs(weight - targetWeight) * 2;
         boolean candidateItalic;
         switch (selectorKind) {
            case 0:
               candidateItalic = ((fontprovider.FontInfo) candidate).italic;
               break;
            default:
               candidateItalic = ((fontresources.FontFileEntry) candidate).italic;
               break;
         }
         int score = weightScore + (candidateItalic == italic ? 0 : 1);
         if (best == null || bestScore > score) {
            best = candidate;
            bestScore = score;
         }
      }
      marker();
      return best;
   }
   
   /**
    * Empty body, so calls to trace change no state and no result.
    */
   public static void trace(String first, String second) {}
   
   /**
    * Base64-decodes value, takes the element at index 1 of the split decoded text, then applies
    * three replace passes to it; if decoding, splitting or indexing throws, the input is returned
    * unchanged instead.
    */
   public static String decryptName(String value)
   {
      String part;
      try
      {
         Locale.getDefault();
         byte[] bytes = Base64.decode(value, Base64.DEFAULT);
         SystemClock.elapsedRealtime();
         String decoded = new String(bytes);
         marker();
         trace("", "");
         String[] parts = decoded.split("");
         Collections.emptyList();
         part = parts[1];
      }
      catch (Exception e)
      {
         marker();
         return value;
      }

      Runtime.getRuntime();
      marker();
      SystemClock.elapsedRealtime();
      marker();
      String first = part.replace("", "");
      Collections.emptyList();
      marker();
      trace("", "");
      marker();
      ViewConfiguration.getLongPressTimeout();
      String second = first.replace("", "\n");
      Executors.defaultThreadFactory();
      marker();
      trace("", "");
      marker();
      trace("", "");
      String result = second.replace("", "");
      marker();
      return result;
   }
   
   /**
    * Returns a constant empty string and touches no state, so the many calls to it leave every
    * result unchanged.
    */
   public static String marker()
   {
      return "";
   }
   
   /**
    * Writes through updateById, so it changes the existing row for id and inserts nothing; it
    * stores state byte 2 together with size, tag and name, and when no row has that id the update
    * silently affects zero rows.
    */
   @Override
   public final void insertRecord(int id, long size, String tag, String name)
   {
      ContentValues values = new ContentValues();
      // Boxed as Byte so ContentValues stores it through the Byte overload of put.
      Byte state = (byte) 2;
      this.marker();
      values.put(TextDecoder.decodeText(decryptName("")), state);
      this.marker();
      trace("", "");
      values.put(TextDecoder.decodeText(decryptName("")), Long.valueOf(size));
      this.marker();
      trace("", "");
      values.put(TextDecoder.decodeText(decryptName("")), tag);
      this.marker();
      values.put(TextDecoder.decodeText(decryptName("")), name);
      this.updateById(id, values);
      this.marker();
   }
   
   /**
    * Removes every callback and message posted with this menu as token, which is how scheduleMenu
    * posts its delayed runnable, so a pending submenu open for this menu is dropped.
    */
   @Override
   public final void cancelPending(menuview.MenuModel menu, MenuItem item)
   {
      ((menuview.CascadingPopup) this.target).handler.removeCallbacksAndMessages(menu);
      this.marker();
   }
   
   /**
    * addRequestProperty appends a value instead of replacing one with the same name, and like all
    * request properties it must be set before the connection is made or URLConnection throws
    * IllegalStateException.
    */
   @Override
   public final void addHeader(String name, String value)
   {
      ((URLConnection) this.target).addRequestProperty(name, value);
      this.marker();
   }
   
   /**
    * Runs a formatted raw query bound to id and turns every row into a StatEntry owned by that id;
    * no matching row gives an empty list. The cursor is closed in finally, so a failure while
    * reading columns still releases it before the exception propagates.
    */
   @Override
   public final ArrayList queryEntries(int id)
   {
      ArrayList list = new ArrayList<>();
      Cursor cursor = null;

      try
      {
         SQLiteDatabase db = (SQLiteDatabase) this.target;
         this.marker();
         System.currentTimeMillis();
         String pattern = TextDecoder.decodeText(decryptName(""));
         Object[] args = new Object[2];
         this.marker();
         trace("", "");
         args[0] = TextDecoder.decodeText(decryptName(""));
         this.marker();
         trace("", "");
         args[1] = "";
         // Only id is a bind argument; the two format arguments are spliced into the SQL text by
         // downloader.Texts.format before the query runs.
         cursor = db.rawQuery(downloader.Texts.format(pattern, args), new String[] {Integer.toString(id)});

         while (cursor.moveToNext()) {
            records.StatEntry entry = new records.StatEntry();
            entry.ownerId = id;
            this.marker();
            trace("", "");
            entry.index = cursor.getInt(cursor.getColumnIndex(TextDecoder.decodeText(decryptName(""))));
            this.marker();
            trace("", "");
            entry.startOffset = cursor.getLong(cursor.getColumnIndex(TextDecoder.decodeText(decryptName(""))));
            this.marker();
            ViewConfiguration.getPressedStateDuration();
            entry.currentOffset = cursor.getLong(cursor.getColumnIndex(TextDecoder.decodeText(decryptName(""))));
            this.marker();
            trace("", "");
            entry.endOffset = cursor.getLong(cursor.getColumnIndex(TextDecoder.decodeText(decryptName(""))));
            list.add(entry);
         }
      }
      finally
      {
         if (cursor != null) {
            cursor.close();
         }
      }

      this.marker();
      return list;
   }
   
   /**
    * Returns false when the listener read from the view is null or the toolbar's provider list has
    * no elements.
    */
   @Override
   public final boolean notifyMenuItem(menuview.MenuModel menu, MenuItem item)
   {
      app.tasks.ItemClickListener listener = ((ActionMenuView) this.target).E;
      if (listener != null) {
         Iterator iterator = ((CopyOnWriteArrayList) ((ToolbarItemListener) listener).toolbar.menuHost.providers).iterator();
         if (iterator.hasNext()) {
            Objects.requireNonNull(iterator.next());
            throw null;
         }
      }

      return false;
   }
   
   /**
    * Inserts a new row built from entry.toValues; unlike saveOrUpdate it makes no existence check
    * first.
    */
   @Override
   public final void insertEntry(records.StatEntry entry)
   {
      SQLiteDatabase db = (SQLiteDatabase) this.target;
      ContentValues values = entry.toValues();
      this.marker();
      trace("", "");
      db.insert(TextDecoder.decodeText(decryptName("")), null, values);
      this.marker();
   }
   
   /**
    * Opens the link; once a connection exists, URLConnection ignores further calls.
    */
   @Override
   public final void connect() throws IOException
   {
      ((URLConnection) this.target).connect();
      this.marker();
   }
   
   /**
    * Sets the decoded request method only on an HttpURLConnection and reports true; any other
    * connection type, such as one for a file URL, is left untouched and yields false.
    * setRequestMethod throws ProtocolException if the method cannot be set.
    */
   @Override
   public final boolean setHttpMethod() throws ProtocolException
   {
      URLConnection urlConnection = (URLConnection) this.target;
      if (urlConnection instanceof HttpURLConnection) {
         HttpURLConnection httpConnection = (HttpURLConnection) urlConnection;
         this.marker();
         System.currentTimeMillis();
         httpConnection.setRequestMethod(TextDecoder.decodeText(decryptName("")));
         return true;
      } else {
         return false;
      }
   }
   
   /**
    * Looks up one CacheRecord by bound id and returns null when no row matches; if several rows
    * match, only the first is read. The cursor is closed in finally on every path.
    */
   @Override
   public final records.CacheRecord findEntry(int id)
   {
      Cursor cursor = null;

      records.CacheRecord record;
      try
      {
         SQLiteDatabase db = (SQLiteDatabase) this.target;
         this.marker();
         Thread.currentThread();
         String pattern = TextDecoder.decodeText(decryptName(""));
         Object[] args = new Object[2];
         this.marker();
         args[0] = TextDecoder.decodeText(decryptName(""));
         this.marker();
         Locale.getDefault();
         args[1] = "";
         cursor = db.rawQuery(downloader.Texts.format(pattern, args), new String[] {Integer.toString(id)});
         if (cursor.moveToNext()) {
            record = readRecord(cursor);
         } else {
            record = null;
         }
      }
      finally
      {
         if (cursor != null) {
            cursor.close();
         }
      }

      this.marker();
      return record;
   }
   
   /**
    * getHeaderField connects implicitly if needed and returns null for a header name that is not
    * present.
    */
   @Override
   public final String getHeader(String name)
   {
      String value = ((URLConnection) this.target).getHeaderField(name);
      this.marker();
      return value;
   }
   
   /**
    * The new connection is independent of this one; target is only checked for null, and a
    * malformed url throws IOException through the String constructor.
    */
   @Override
   public final netconn.Connection openConnection(String url) throws IOException
   {
      Objects.requireNonNull(this.target);
      DataHelper helper = new DataHelper(url);
      this.marker();
      return helper;
   }
   
   /**
    * Updates a single integer column on the rows whose decoded where clause matches id; table and
    * clause are decoded again on each call.
    */
   @Override
   public final void updateIntValue(int id, int value)
   {
      ContentValues values = new ContentValues();
      this.marker();
      trace("", "");
      values.put(TextDecoder.decodeText(decryptName("")), Integer.valueOf(value));
      SQLiteDatabase db = (SQLiteDatabase) this.target;
      String[] args = {Integer.toString(id)};
      this.marker();
      Thread.yield();
      String table = TextDecoder.decodeText(decryptName(""));
      this.marker();
      TimeUnit.values();
      db.update(table, values, TextDecoder.decodeText(decryptName("")), args);
      this.marker();
   }
   
   /**
    * Stores state byte -2 and the long value for id through updateById.
    */
   @Override
   public final void updateLongValue(int id, long value)
   {
      ContentValues values = new ContentValues();
      Byte state = (byte) -2;
      this.marker();
      values.put(TextDecoder.decodeText(decryptName("")), state);
      this.marker();
      trace("", "");
      values.put(TextDecoder.decodeText(decryptName("")), Long.valueOf(value));
      this.updateById(id, values);
      this.marker();
   }
   
   /**
    * Records error.toString() together with state byte -1 and the long value for id; a null error
    * throws NullPointerException before anything is written.
    */
   @Override
   public final void recordError(int id, long value, Exception error)
   {
      ContentValues values = new ContentValues();
      this.marker();
      trace("", "");
      values.put(TextDecoder.decodeText(decryptName("")), error.toString());
      Byte state = (byte) -1;
      this.marker();
      values.put(TextDecoder.decodeText(decryptName("")), state);
      this.marker();
      trace("", "");
      values.put(TextDecoder.decodeText(decryptName("")), Long.valueOf(value));
      this.updateById(id, values);
      this.marker();
   }
   
   /**
    * target must be the Set built for kind 26; holding the lock on this orders removals against
    * other code synchronized on the same instance, since LinkedHashSet is not thread-safe by
    * itself.
    */
   public final void removeListener(events.Subscriber subscriber)
   {
      synchronized (this) {
         ((Set) this.target).remove(subscriber);
      }
      this.marker();
   }
   
   /**
    * Picks the family entry closest to style, loads it through TypefaceCache.impl, caches a
    * successful result in TypefaceCache.cache under a key built from resources, resource id, file
    * name and style, then reads a long handle out of the Typeface by reflection and, when it is
    * non-zero, maps that handle to family in target. Returns null when the family has no entries
    * or loading fails.
    */
   public Typeface createFromFontFamily(Context context, fontresources.FontFamilyEntry family, Resources resources, int style)
   {
      androidx.fragment.app.FontSelector selector = new androidx.fragment.app.FontSelector(1);
      fontresources.FontFileEntry entry = (fontresources.FontFileEntry) findBestMatch(family.entries, style, selector);
      if (entry == null) {
         this.marker();
         return null;
      }
      int resourceId = entry.resourceId;
      String fileName = entry.fileName;
      Typeface typeface = typefaces.TypefaceCache.impl.createFromResourceFile(context, resources, resourceId, fileName, style);
      if (typeface != null) {
         String key = typefaces.TypefaceCache.createKey(resources, resourceId, fileName, 0, style);
         // Only successful loads are cached, so a failed load is attempted again on the next call.
         typefaces.TypefaceCache.cache.put(key, typeface);
      }
      this.marker();
      trace("", "");
      String message = TextDecoder.decodeText(decryptName(""));
      this.marker();
      trace("", "");
      String tag = TextDecoder.decodeText(decryptName(""));
      long nativeInstance;
      if (typeface != null) {
         try {
            this.marker();
            trace("", "");
            // The field is looked up by a decoded name and made accessible; its value is read as a
            // Number and widened to long.
            Field declaredField = Typeface.class.getDeclaredField(TextDecoder.decodeText(decryptName("")));
            declaredField.setAccessible(true);
            nativeInstance = ((Number) declaredField.get(typeface)).longValue();
         } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(tag, message, e);
            nativeInstance = 0L;
         }
      } else {
         nativeInstance = 0L;
      }
      // Handle 0 means none was found, so nothing is stored in the map.
      if (nativeInstance != 0L) {
         ((ConcurrentHashMap) this.target).put(nativeInstance, family);
      }
      this.marker();
      return typeface;
   }
   
   /**
    * Returns null for an empty array; otherwise picks the closest FontInfo for style, opens its
    * uri through the content resolver and loads it via a temporary file. An IOException while
    * opening yields null, and the stream is passed to closeQuietly in finally on every path.
    */
   public Typeface createFromFonts(Context context, fontprovider.FontInfo[] fonts, int style)
   {
      int length = fonts.length;
      InputStream stream = null;
      if (length < 1) {
         this.marker();
         return null;
      }
      fontprovider.FontInfo font = this.findBestFont(style, fonts);
      Typeface typeface;
      try {
         stream = context.getContentResolver().openInputStream(font.uri);
         typeface = this.createFromInputStream(context, stream);
      } catch (IOException e) {
         typeface = null;
      } finally {
         fileutil.FileHelper.closeQuietly(stream);
      }
      this.marker();
      return typeface;
   }
   
   /**
    * Copies the stream to a temp file because Typeface.createFromFile needs a path; the file is
    * deleted in finally whether loading worked or not. Returns null when no temp file is
    * available, the copy reports failure, or the platform rejects the font with a
    * RuntimeException; the caller still owns and closes stream.
    */
   public Typeface createFromInputStream(Context context, InputStream stream)
   {
      File file = fileutil.FileHelper.getTempFile(context);
      if (file == null) {
         this.marker();
         return null;
      }
      Typeface typeface = null;
      try {
         if (fileutil.FileHelper.copyToFile(file, stream)) {
            typeface = Typeface.createFromFile(file.getPath());
         }
      } catch (RuntimeException e) {
         // the copied file is not a loadable font
         typeface = null;
      } finally {
         file.delete();
      }
      this.marker();
      return typeface;
   }
   
   /**
    * Same temp-file route as createFromInputStream, with the bytes copied from the raw resource
    * resourceId instead of a stream.
    */
   public Typeface createFromResourceFile(Context context, Resources resources, int resourceId, String fileName, int style)
   {
      File file = fileutil.FileHelper.getTempFile(context);
      if (file == null) {
         this.marker();
         return null;
      }
      Typeface typeface = null;
      try {
         if (fileutil.FileHelper.copyResourceToFile(file, resources, resourceId)) {
            typeface = Typeface.createFromFile(file.getPath());
         }
      } catch (RuntimeException e) {
         // the copied file is not a loadable font
         typeface = null;
      } finally {
         file.delete();
      }
      this.marker();
      return typeface;
   }
   
   /**
    * Reed-Solomon error correction: corrects the given codewords in place using
    * {@code twoS} error-correction codewords.
    */
   public final void correctErrors(int[] received, int twoS) throws galois.DecodeException
   {
      // Leading zero coefficients are stripped into a copy so degree-based steps see the true
      // polynomial, for example [0, 0, 5, 7] becomes [5, 7] and an all-zero array becomes [0];
      // corrections are still applied to received, whose length fixes positions.
      int[] coefficients = received;
      galois.GaloisField field = (galois.GaloisField) this.target;
      if (received.length == 0) {
         throw new IllegalArgumentException();
      }
      int length = received.length;
      if (length > 1 && received[0] == 0) {
         int firstNonZero;
         for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; firstNonZero++) {}
         if (firstNonZero == length) {
            coefficients = new int[] {0};
         } else {
            int count = length - firstNonZero;
            coefficients = new int[count];
            System.arraycopy(received, firstNonZero, coefficients, 0, count);
         }
      }
      // Syndrome i is the received polynomial evaluated at expTable[generatorBase + i], stored
      // from the top index down so the array reads as a polynomial with the last syndrome leading.
      // If every syndrome is zero the codeword is already consistent and the method returns
      // without touching received.
      int[] syndromeCoefficients = new int[twoS];
      int noError = 1;
      for (int i = 0; i < twoS; i++) {
         int exponent = field.generatorBase + i;
         int point = field.expTable[exponent];
         int evaluation;
         // Fast paths: at point 0 only the constant term, the last coefficient, remains; at point
         // 1 every power equals 1, so the value is the XOR of all coefficients, which is field
         // addition.
         if (point == 0) {
            evaluation = coefficients[coefficients.length - 1 - 0];
         } else if (point == 1) {
            int size = coefficients.length;
            evaluation = 0;
            for (int j = 0; j < size; j++) {
               int coefficient = coefficients[j];
               evaluation ^= coefficient;
            }
         } else {
            // Horner's rule with XOR as addition: for [a, b, c] at x the loop computes (a·x ^ b)·x
            // ^ c.
            evaluation = coefficients[0];
            int size = coefficients.length;
            for (int j = 1; j < size; j++) {
               evaluation = field.multiply(point, evaluation) ^ coefficients[j];
            }
         }
         syndromeCoefficients[twoS - 1 - i] = evaluation;
         if (evaluation != 0) {
            noError = 0;
         }
      }
      if (noError != 0) {
         this.marker();
         return;
      }
      polynomials.Polynomial divisor = new polynomials.Polynomial(field, syndromeCoefficients);
      if (twoS < 0) {
         throw new IllegalArgumentException();
      }
      // Builds x^twoS as an array of length twoS+1 with the leading 1 first, since coefficients
      // run from highest degree down; twoS of 0 gives the constant 1.
      int[] monomialCoefficients = new int[twoS + 1];
      monomialCoefficients[0] = 1;
      polynomials.Polynomial remainder = new polynomials.Polynomial(field, monomialCoefficients);
      if (remainder.degree() < divisor.degree()) {
         polynomials.Polynomial swap = remainder;
         remainder = divisor;
         divisor = swap;
      }
      // The t sequence starts at 0 and 1; the loop stops once the newest remainder has degree
      // below twoS/2, leaving currentT as the error locator and divisor as the evaluator, both up
      // to a common scalar.
      polynomials.Polynomial previousT = field.zero;
      polynomials.Polynomial currentT = field.one;
      // extended Euclidean algorithm
      while (divisor.degree() * 2 >= twoS) {
         if (divisor.isZero()) {
            this.marker();
            trace("", "");
            String message = TextDecoder.decodeText(decryptName(""));
            throw new galois.DecodeException(message);
         }
         polynomials.Polynomial zero = field.zero;
         // Each pass cancels the remainder's leading term by adding scale·x^degreeDiff·divisor,
         // where scale is the remainder's leading coefficient times the inverse of the divisor's;
         // subtraction equals addition in characteristic 2, and the quotient collects the matching
         // monomials.
         int leadingInverse = field.inverse(divisor.coefficientAt(divisor.degree()));
         polynomials.Polynomial quotient = zero;
         polynomials.Polynomial term;
         for (; remainder.degree() >= divisor.degree() && !remainder.isZero(); remainder = remainder.add(term)) {
            int degreeDiff = remainder.degree() - divisor.degree();
            int scale = field.multiply(remainder.coefficientAt(remainder.degree()), leadingInverse);
            if (degreeDiff < 0) {
               throw new IllegalArgumentException();
            }
            polynomials.Polynomial monomial;
            if (scale == 0) {
               monomial = zero;
            } else {
               int[] scaledCoefficients = new int[degreeDiff + 1];
               scaledCoefficients[0] = scale;
               monomial = new polynomials.Polynomial(field, scaledCoefficients);
            }
            quotient = quotient.add(monomial);
            if (degreeDiff < 0) {
               throw new IllegalArgumentException();
            }
            if (scale == 0) {
               term = divisor.field.zero;
            } else {
               int divisorLength = divisor.coefficients.length;
               // Trailing zeros lengthen the array by degreeDiff, which multiplies by
               // x^degreeDiff; divisor [d1, d0] with degreeDiff 2 and scale s becomes [s·d1, s·d0,
               // 0, 0].
               int[] productCoefficients = new int[degreeDiff + divisorLength];
               for (int k = 0; k < divisorLength; k++) {
                  productCoefficients[k] = divisor.field.multiply(divisor.coefficients[k], scale);
               }
               galois.GaloisField divisorField = divisor.field;
               term = new polynomials.Polynomial(divisorField, productCoefficients);
            }
         }
         // Both polynomials must come from the same field before they are multiplied, otherwise
         // IllegalArgumentException.
         if (!quotient.field.equals(currentT.field)) {
            this.marker();
            trace("", "");
            String message = TextDecoder.decodeText(decryptName(""));
            throw new IllegalArgumentException(message);
         }
         polynomials.Polynomial product;
         // Schoolbook multiply: quotient coefficient i times t coefficient j accumulates into slot
         // i+j with XOR; a zero factor short-circuits to the field's zero polynomial.
         if (!quotient.isZero() && !currentT.isZero()) {
            int[] quotientCoefficients = quotient.coefficients;
            int quotientLength = quotientCoefficients.length;
            int[] tCoefficients = currentT.coefficients;
            int tLength = tCoefficients.length;
            int[] productCoefficients = new int[quotientLength + tLength - 1];
            for (int i = 0; i < quotientLength; i++) {
               int quotientCoefficient = quotientCoefficients[i];
               for (int j = 0; j < tLength; j++) {
                  productCoefficients[i + j] ^= quotient.field.multiply(quotientCoefficient, tCoefficients[j]);
               }
            }
            galois.GaloisField quotientField = quotient.field;
            product = new polynomials.Polynomial(quotientField, productCoefficients);
         } else {
            product = quotient.field.zero;
         }
         // t_next = quotient·t_current + t_previous; after the swap divisor holds the new, smaller
         // remainder that the loop condition tests next.
         polynomials.Polynomial nextT = product.add(previousT);
         if (remainder.degree() < divisor.degree()) {
            previousT = currentT;
            currentT = nextT;
            polynomials.Polynomial swap = remainder;
            remainder = divisor;
            divisor = swap;
            continue;
         }
         // Reached when division did not leave the remainder's degree below the divisor's; the
         // exception message carries both polynomials.
         this.marker();
         Thread.yield();
         String prefix = TextDecoder.decodeText(decryptName(""));
         StringBuilder builder = new StringBuilder(prefix).append(remainder);
         this.marker();
         trace("", "");
         String message = builder.append(TextDecoder.decodeText(decryptName(""))).append(divisor).toString();
         throw new IllegalStateException(message);
      }
      // sigma(0) must be non-zero to normalise; dividing t and the final remainder by it gives a
      // locator with constant term 1 and the matching evaluator.
      int tZero = currentT.coefficientAt(0);
      if (tZero == 0) {
         this.marker();
         trace("", "");
         String message = TextDecoder.decodeText(decryptName(""));
         throw new galois.DecodeException(message);
      }
      int inverse = field.inverse(tZero);
      polynomials.Polynomial sigma = currentT.multiply(inverse);
      polynomials.Polynomial omega = divisor.multiply(inverse);
      // The locator's degree is the error count. With one error sigma is 1 + c·x, whose root is
      // the inverse of c, so the location is c itself and no search is needed.
      int errorCount = sigma.degree();
      int[] errorLocations;
      if (errorCount == 1) {
         errorLocations = new int[] {sigma.coefficientAt(1)};
      } else {
         errorLocations = new int[errorCount];
         int found = 0;
         // Every non-zero field element i with sigma(i) = 0 marks a location at i's inverse;
         // finding fewer roots than the degree means more errors than twoS symbols can correct,
         // reported as DecodeException.
         for (int i = 1; i < field.size && found < errorCount; i++) {
            if (sigma.evaluateAt(i) == 0) {
               errorLocations[found] = field.inverse(i);
               found++;
            }
         }
         if (found != errorCount) {
            this.marker();
            String message = TextDecoder.decodeText(decryptName(""));
            throw new galois.DecodeException(message);
         }
      }
      int locationCount = errorLocations.length;
      int[] errorMagnitudes = new int[locationCount];
      // Forney's formula: magnitude is omega at the inverse location divided by the product over
      // the other locations of (1 + Xj·Xi⁻¹). The ternary flips the low bit, the same as factor
      // XOR 1, i.e. adding 1 in characteristic 2; factor 6 becomes 7 and 7 becomes 6.
      for (int i = 0; i < locationCount; i++) {
         int locationInverse = field.inverse(errorLocations[i]);
         int denominator = 1;
         for (int j = 0; j < locationCount; j++) {
            if (i != j) {
               int factor = field.multiply(errorLocations[j], locationInverse);
               denominator = field.multiply(denominator, (factor & 1) == 0 ? factor | 1 : factor & ~1);
            }
         }
         int magnitude = errorMagnitudes[i] = field.multiply(omega.evaluateAt(locationInverse), field.inverse(denominator));
         // When generatorBase is non-zero, the magnitude is further multiplied by the inverse
         // location.
         if (field.generatorBase != 0) {
            errorMagnitudes[i] = field.multiply(magnitude, locationInverse);
         }
      }
      // A location α^e maps to position length-1-e in received because the last element is the
      // constant term; with length 10 and logTable[location] = 3 the position is 6. An exponent
      // beyond the last index is reported as DecodeException, and the correction XORs the
      // magnitude into that symbol.
      int index = 0;
      while (index < errorLocations.length) {
         int lastIndex = received.length - 1;
         int location = errorLocations[index];
         if (location == 0) {
            throw new IllegalArgumentException();
         }
         int position = lastIndex - field.logTable[location];
         if (position < 0) {
            this.marker();
            trace("", "");
            String message = TextDecoder.decodeText(decryptName(""));
            throw new galois.DecodeException(message);
         }
         received[position] ^= errorMagnitudes[index];
         index++;
      }
      this.marker();
   }
   
   /**
    * Asks findBestMatch to read candidates as FontInfo by passing a selector of kind 0.
    */
   public fontprovider.FontInfo findBestFont(int style, fontprovider.FontInfo[] fonts)
   {
      fontprovider.FontInfo font = (fontprovider.FontInfo) findBestMatch(fonts, style, new androidx.fragment.app.FontSelector(0));
      this.marker();
      return font;
   }
   
   /**
    * Reads four bytes in big-endian order and masks them to an unsigned value: bytes FF FF FF FE
    * give getInt() = -2 and a result of 4294967294. Advances position by 4 and throws
    * BufferUnderflowException when fewer than four bytes remain.
    */
   public final long readUnsignedInt()
   {
      long value = ((ByteBuffer) this.target).getInt() & 0xffffffffL;
      this.marker();
      return value;
   }
   
   /**
    * Closing a submenu also closes its root menu (argument false); the change is then forwarded to
    * the presenter's callback when one is set.
    */
   @Override
   public final void onMenuModeChange(menuview.MenuModel menu, boolean closing)
   {
      if (menu instanceof menuview.SubMenuModel) {
         menu.getRootMenu().close(false);
      }

      menuview.PresenterCallback callback = ((app.tasks.ActionPresenter) this.target).callback;
      if (callback != null) {
         callback.onMenuModeChange(menu, closing);
      }

      this.marker();
   }
   
   /**
    * Moves position by count without reading; a negative count moves back, and a result below zero
    * or past the limit throws IllegalArgumentException.
    */
   public final void skipBytes(int count)
   {
      ByteBuffer buffer = (ByteBuffer) this.target;
      ((Buffer) buffer).position(buffer.position() + count);
      this.marker();
   }
   
   /**
    * Download callback with no effect beyond calling marker; onReset, onProgress, onStart and
    * onFinish behave the same way.
    */
   @Override
   public final void onRetry(int id)
   {
      this.marker();
   }
   
   /**
    * Shared write path for the state writers: updates the rows matching the decoded where clause
    * with id as its single bound argument. The row count from update is discarded, so a missing id
    * goes unnoticed.
    */
   public final void updateById(int id, ContentValues values)
   {
      SQLiteDatabase db = (SQLiteDatabase) this.target;
      String[] args = {String.valueOf(id)};
      this.marker();
      trace("", "");
      String table = TextDecoder.decodeText(decryptName(""));
      this.marker();
      db.update(table, values, TextDecoder.decodeText(decryptName("")), args);
      this.marker();
   }
   
   @Override
   public final void onMenuClosed(menuview.MenuModel menu)
   {
      // Forwards the close to the callback held on the view, when present.
      menuview.MenuCallback callback = ((ActionMenuView) this.target).v;
      if (callback != null) {
         callback.onMenuClosed(menu);
      }

      this.marker();
   }
   
   /**
    * Deletes every row from two tables, since a null where clause matches all rows.
    */
   @Override
   public final void clear()
   {
      SQLiteDatabase db = (SQLiteDatabase) this.target;
      this.marker();
      Thread.currentThread();
      db.delete(TextDecoder.decodeText(decryptName("")), null, null);
      this.marker();
      SystemClock.elapsedRealtime();
      db.delete(TextDecoder.decodeText(decryptName("")), null, null);
      this.marker();
   }
   
   /**
    * getInputStream connects implicitly if needed; for HTTP an error status surfaces as an
    * IOException, such as FileNotFoundException for 404.
    */
   @Override
   public final InputStream openInputStream() throws IOException
   {
      InputStream stream = ((URLConnection) this.target).getInputStream();
      this.marker();
      return stream;
   }
   
   /**
    * Fetches the stream again and closes it; an IOException, including one from a failed
    * connection, is swallowed so this call never fails with IOException.
    */
   @Override
   public final void closeStream()
   {
      try
      {
         ((URLConnection) this.target).getInputStream().close();
      }
      catch (IOException e)
      {
         // ignored: the stream is being discarded
      }
      this.marker();
   }
   
   /**
    * The ContentInfo getters need target to be the ContentInfo from the kind 10 constructor, and
    * that platform class exists only from API 31.
    */
   @Override
   public final ClipData getClip()
   {
      ClipData clip = ((ContentInfo) this.target).getClip();
      this.marker();
      return clip;
   }
   
   /**
    * The id is appended to the decoded statement text as a decimal int.
    */
   @Override
   public final void execDelete(int id)
   {
      SQLiteDatabase db = (SQLiteDatabase) this.target;
      this.marker();
      trace("", "");
      String statement = TextDecoder.decodeText(decryptName(""));
      db.execSQL(new StringBuilder(statement).append(id).toString());
      this.marker();
   }
   
   /**
    * Clears every pending message on the handler, finds menu in popup.menus by identity and, if
    * present, posts a SubMenuRunnable 200 ms later with menu as token so cancelPending can drop
    * it. The runnable gets the entry after the found one, or null when menu is last; an unknown
    * menu just returns.
    */
   @Override
   public final void scheduleMenu(menuview.MenuModel menu, menuview.MenuItemModel item)
   {
      menuview.CascadingPopup popup = (menuview.CascadingPopup) this.target;
      Handler handler = popup.handler;
      handler.removeCallbacksAndMessages(null);
      int size = popup.menus.size();
      int index = 0;
      while (true) {
         if (index >= size) {
            index = -1;
            break;
         }

         if (menu == ((menuview.MenuEntry) popup.menus.get(index)).menu) {
            break;
         }

         index++;
      }

      if (index == -1) {
         this.marker();
         return;
      }

      index++;
      menuview.MenuEntry next = index < popup.menus.size() ? (menuview.MenuEntry) popup.menus.get(index) : null;
      menuview.SubMenuRunnable runnable = new menuview.SubMenuRunnable(this, next, item, menu);
      long time = SystemClock.uptimeMillis() + 200L;
      popup.handler.postAtTime(runnable, menu, time);
      this.marker();
   }
   
   /**
    * Like insertRecord, this updates an existing row through updateById, writing current, total,
    * tag and count; it creates no row.
    */
   @Override
   public final void insertTimed(int id, String tag, long current, long total, int count)
   {
      ContentValues values = new ContentValues();
      this.marker();
      trace("", "");
      values.put(TextDecoder.decodeText(decryptName("")), Long.valueOf(current));
      this.marker();
      values.put(TextDecoder.decodeText(decryptName("")), Long.valueOf(total));
      this.marker();
      trace("", "");
      values.put(TextDecoder.decodeText(decryptName("")), tag);
      this.marker();
      trace("", "");
      values.put(TextDecoder.decodeText(decryptName("")), Integer.valueOf(count));
      this.updateById(id, values);
      this.marker();
   }
   
   /**
    * A null record is only logged. Otherwise findEntry decides between updating the row with
    * record.id and inserting record.toValues; lookup and write are separate statements.
    */
   @Override
   public final void saveOrUpdate(records.CacheRecord record)
   {
      if (record == null) {
         Object[] args = new Object[0];
         this.marker();
         trace("", "");
         logging.LogHelper.log(this, TextDecoder.decodeText(decryptName("")), args);
         this.marker();
         return;
      }

      records.CacheRecord existing = this.findEntry(record.id);
      this.marker();
      ViewConfiguration.getPressedStateDuration();
      String table = TextDecoder.decodeText(decryptName(""));
      Object db = this.target;
      if (existing != null) {
         ContentValues values = record.toValues();
         SQLiteDatabase writable = (SQLiteDatabase) db;
         String[] args = {String.valueOf(record.id)};
         this.marker();
         Thread.yield();
         writable.update(table, values, TextDecoder.decodeText(decryptName("")), args);
      } else {
         ((SQLiteDatabase) db).insert(table, null, record.toValues());
      }

      this.marker();
   }
   
   /**
    * getHeaderFields connects implicitly; for HTTP the status line appears under a null key.
    */
   @Override
   public final Map getHeaderFields()
   {
      Map<String, List<String>> headerFields = ((URLConnection) this.target).getHeaderFields();
      this.marker();
      return headerFields;
   }
   
   /**
    * Returns false when menu is the presenter's own menu; otherwise menu must be a SubMenuModel
    * with a non-null item, and the presenter callback decides, with false when there is none.
    */
   @Override
   public final boolean onSubMenuOpened(menuview.MenuModel menu)
   {
      Object presenter = this.target;
      menuview.MenuModel current = ((app.tasks.ActionPresenter) presenter).menu;
      boolean handled = false;
      if (menu == current) {
         return false;
      }
      Objects.requireNonNull(((menuview.SubMenuModel) menu).item);
      menuview.PresenterCallback callback = ((app.tasks.ActionPresenter) presenter).callback;
      return callback != null ? callback.onSubMenuOpened(menu) : handled;
   }
   
   @Override
   public final void onReset()
   {
      this.marker();
   }
   
   /**
    * Drops the boolean that remove reports.
    */
   @Override
   public final void removeById(int id)
   {
      this.remove(id);
      this.marker();
   }
   
   @Override
   public final int getFlags()
   {
      return ((ContentInfo) this.target).getFlags();
   }
   
   /**
    * Only url is passed on: it is wrapped in a PendingTask with code 8 and this as owner and
    * posted to the shared Dispatcher.
    */
   @Override
   public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
   {
      scheduling.Dispatcher.getInstance().post(new app.tasks.PendingTask(this, 8, url));
      this.marker();
   }
   
   /**
    * The maintainer gets this as its database provider and null for its other two arguments.
    */
   @Override
   public final storage.Maintainer createHelper()
   {
      storage.DatabaseMaintainer maintainer = new storage.DatabaseMaintainer(this, null, null);
      this.marker();
      return maintainer;
   }
   
   /**
    * Writes error.toString() and state byte 5 for id through updateById.
    */
   @Override
   public final void recordFailure(int id, Exception error)
   {
      ContentValues values = new ContentValues();
      this.marker();
      Collections.emptySet();
      values.put(TextDecoder.decodeText(decryptName("")), error.toString());
      Byte state = (byte) 5;
      this.marker();
      trace("", "");
      values.put(TextDecoder.decodeText(decryptName("")), state);
      this.updateById(id, values);
      this.marker();
   }
   
   @Override
   public final void onProgress(int id)
   {
      this.marker();
   }
   
   /**
    * True when at least one row matched the decoded where clause with id bound, false when none
    * did.
    */
   @Override
   public final boolean remove(int id)
   {
      SQLiteDatabase db = (SQLiteDatabase) this.target;
      String[] args = {String.valueOf(id)};
      this.marker();
      Thread.currentThread();
      String table = TextDecoder.decodeText(decryptName(""));
      this.marker();
      TimeUnit.values();
      return db.delete(table, TextDecoder.decodeText(decryptName("")), args) != 0;
   }
   
   @Override
   public final ContentInfo getContentInfo()
   {
      ContentInfo info = (ContentInfo) this.target;
      this.marker();
      return info;
   }
   
   /**
    * Non-HTTP connections report 0; for HTTP, getResponseCode connects if needed and returns -1
    * when the response is not valid HTTP.
    */
   @Override
   public final int getResponseCode() throws IOException
   {
      URLConnection urlConnection = (URLConnection) this.target;
      if (urlConnection instanceof HttpURLConnection) {
         return ((HttpURLConnection) urlConnection).getResponseCode();
      }
      return 0;
   }
   
   /**
    * Kind 10 renders a decoded prefix followed by the ContentInfo's own text; every other kind
    * falls back to Object.toString.
    */
   @Override
   public final String toString()
   {
      switch (this.kind) {
         case 10:
         {
            this.marker();
            trace("", "");
            String prefix = TextDecoder.decodeText(decryptName(""));
            StringBuilder builder = new StringBuilder(prefix).append((ContentInfo) this.target);
            this.marker();
            trace("", "");
            String text = builder.append("").toString();
            this.marker();
            return text;
         }
         default:
         {
            String text = super.toString();
            this.marker();
            return text;
         }
      }
   }
   
   @Override
   public void onFinish(int id)
   {
      this.marker();
   }
   
   /**
    * Updates one long column on the row matching both id and index, the two bound arguments of the
    * decoded where clause.
    */
   @Override
   public final void updateTimestamp(int id, int index, long value)
   {
      ContentValues values = new ContentValues();
      this.marker();
      SystemClock.elapsedRealtime();
      values.put(TextDecoder.decodeText(decryptName("")), Long.valueOf(value));
      SQLiteDatabase db = (SQLiteDatabase) this.target;
      String[] args = {Integer.toString(id), Integer.toString(index)};
      this.marker();
      trace("", "");
      String table = TextDecoder.decodeText(decryptName(""));
      this.marker();
      ViewConfiguration.getLongPressTimeout();
      db.update(table, values, TextDecoder.decodeText(decryptName("")), args);
      this.marker();
   }
   
   @Override
   public void onStart(int id)
   {
      this.marker();
   }
   
   /**
    * Writes state byte 3 and the long value for id through updateById.
    */
   @Override
   public final void updateLongType(int id, long value)
   {
      ContentValues values = new ContentValues();
      Byte state = (byte) 3;
      this.marker();
      ViewConfiguration.getPressedStateDuration();
      values.put(TextDecoder.decodeText(decryptName("")), state);
      this.marker();
      trace("", "");
      values.put(TextDecoder.decodeText(decryptName("")), Long.valueOf(value));
      this.updateById(id, values);
      this.marker();
   }
   
   @Override
   public final int getSource()
   {
      return ((ContentInfo) this.target).getSource();
   }
   
   /**
    * getRequestProperties throws IllegalStateException once the connection is made, so call it
    * before connect or any read.
    */
   @Override
   public final Map getRequestHeaders()
   {
      Map<String, List<String>> requestProperties = ((URLConnection) this.target).getRequestProperties();
      this.marker();
      return requestProperties;
   }
}
