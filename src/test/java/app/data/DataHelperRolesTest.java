/*
 * Drives DataHelper through each role its constructors select: a byte buffer, a ContentInfo,
 * input-content parts, an int kind used with fonts, a Galois field for Reed-Solomon correction, a
 * popup, presenter or menu view, and a TextView. Each test builds its own helper and reads the
 * role back through the helper's methods or its target field. The Reed-Solomon tests encode with
 * zxing and check that the helper restores the block in place. The font tests load a bundled font
 * file and check that the cache directory is left empty.
 */
package app.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.Resources;
import android.database.CursorIndexOutOfBoundsException;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.inputmethod.InputContentInfo;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import androidx.activity.result.InputContentBase;
import androidx.fragment.app.FontSelector;
import app.R;
import app.tasks.ActionPresenter;
import app.tasks.ToolbarItemListener;
import fontprovider.FontInfo;
import fontresources.FontFamilyEntry;
import fontresources.FontFileEntry;
import galois.DecodeException;
import galois.GaloisField;
import menuview.*;
import typefaces.TypefaceCache;

/** DataHelper's byte-buffer, content, font, Reed-Solomon, menu, text-view and record roles. */
@RunWith(RobolectricTestRunner.class)
public class DataHelperRolesTest {
    /**
     * The Robolectric application, whose content resolver, resources and cache directory the font
     * tests use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bufferIsReadBigEndianAndUnsigned() {
        // The buffer is set to little-endian, yet the reads come out big-endian and unsigned.
        // After the two 9s are skipped, FF FF FF FF gives 4294967295 rather than -1, and 00 00 00
        // 07 gives 7 where little-endian order would give 117440512.
        DataHelper helper = new DataHelper(ByteBuffer.wrap(new byte[] {9, 9, -1, -1, -1, -1, 0, 0, 0, 7})
                .order(ByteOrder.LITTLE_ENDIAN));
        helper.skipBytes(2);
        assertEquals(4294967295L, helper.readUnsignedInt());
        assertEquals(7L, helper.readUnsignedInt());
    }

    @Test
    public void contentInfoPartsAndInputContentBySdk() {
        ClipData clip = ClipData.newPlainText("label", "text");
        ContentInfo info = new ContentInfo.Builder(clip, ContentInfo.SOURCE_CLIPBOARD)
                .setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT).build();
        DataHelper helper = new DataHelper(info);
        assertSame(clip, helper.getClip());
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, helper.getFlags());
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, helper.getSource());
        assertSame(info, helper.getContentInfo());
        assertEquals(info.toString(), helper.toString()); // its prefix is a hidden string: ""

        Uri content = Uri.parse("content://app.files/1");
        Uri link = Uri.parse("https://example.com/1");
        ClipDescription description = new ClipDescription("image", new String[] {"image/png"});
        // On the runner's SDK the target is a wrapper around a platform InputContentInfo built
        // from the three parts.
        InputContentInfo input = ((inputcontent.InputContentApi25) new DataHelper(content, description, link).target).info;
        assertEquals(Arrays.asList(content, description, link),
                Arrays.asList(input.getContentUri(), input.getDescription(), input.getLinkUri()));
        int sdk = Build.VERSION.SDK_INT;
        // With SDK_INT forced to 24 the helper builds an InputContentBase that keeps the parts in
        // plain fields. The finally restores the real value so later tests see the runner's SDK.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        try {
            InputContentBase old = (InputContentBase) new DataHelper(content, description, link).target;
            assertEquals(Arrays.asList(content, description, link), Arrays.asList(old.contentUri, old.description, old.linkUri));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void fontMatchCountsWeightTwiceAndItalicOnce() {
        // Ordered so that styles 0 to 3 (NORMAL, BOLD, ITALIC, BOLD_ITALIC) each find the font at
        // their own index.
        FontInfo[] fonts = {font(400, false), font(700, false), font(400, true), font(700, true)};
        DataHelper helper = new DataHelper(8);
        for (int style = 0; style < 4; style++) {
            assertSame(fonts[style], helper.findBestFont(style, fonts));
        }
        FontInfo near = font(401, false), slanted = font(400, true);
        // With the weight gap counted twice and an italic mismatch once, NORMAL (400, upright)
        // scores near at 1×2 = 2 and slanted at 0 + 1 = 1, so slanted wins.
        assertSame(slanted, helper.findBestFont(Typeface.NORMAL, new FontInfo[] {near, slanted}));
        // Equal scores keep the earlier candidate, so near is returned rather than the second 401
        // font.
        assertSame(near, helper.findBestFont(Typeface.NORMAL, new FontInfo[] {near, font(401, false)}));
        FontFileEntry light = new FontFileEntry("a", 300, true, 1), heavy = new FontFileEntry("b", 900, true, 2);
        // BOLD_ITALIC asks for weight 700. Both fonts are italic; light is 400 off and heavy only
        // 200 off, so heavy is chosen.
        assertSame(heavy, DataHelper.findBestMatch(new FontFileEntry[] {light, heavy}, Typeface.BOLD_ITALIC, new FontSelector(1)));
        // An empty candidate array gives null rather than an exception.
        assertNull(DataHelper.findBestMatch(new FontInfo[0], 0, new FontSelector(0)));
    }

    @Test
    public void providerFontIsCopiedLoadedAndItsFileRemoved() {
        Uri uri = Uri.parse("content://app.fonts/lydian"), unreadable = Uri.parse("content://app.fonts/unreadable");
        shadowOf(context.getContentResolver()).registerInputStream(uri, fontStream());
        shadowOf(context.getContentResolver()).registerInputStream(unreadable, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException();
            }
        });
        // NORMAL picks the readable 400 font, while BOLD picks the unreadable 700 one, whose
        // stream throws on its first read.
        FontInfo[] fonts = {new FontInfo(unreadable, 700, false), new FontInfo(uri, 400, false)};
        DataHelper helper = new DataHelper(8);
        assertNotNull(helper.createFromFonts(context, fonts, Typeface.NORMAL));
        assertNull(helper.createFromFonts(context, fonts, Typeface.BOLD));
        // Neither the load that succeeded nor the one that failed leaves a file in the cache
        // directory.
        assertArrayEquals(new String[0], context.getCacheDir().list());
    }

    @Test
    public void familyFontComesFromItsResourceAndIsCachedByKey() {
        int[] opened = {0};
        Resources base = context.getResources();
        // Any resource id yields the bundled font, and the id asked for is recorded in opened.
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                opened[0] = id;
                return fontStream();
            }
        };
        FontFamilyEntry family = new FontFamilyEntry(new FontFileEntry[] {
                new FontFileEntry("regular.ttf", 400, false, R.layout.main), new FontFileEntry("bold.ttf", 700, false, R.layout.ag)});
        DataHelper helper = new DataHelper(8);
        Typeface typeface = helper.createFromFontFamily(context, family, resources, Typeface.BOLD);
        assertNotNull(typeface);
        // BOLD selected the 700 entry, so its id was the one opened.
        assertEquals(R.layout.ag, opened[0]);
        assertSame(typeface, TypefaceCache.cache.get(TypefaceCache.createKey(resources, R.layout.ag, "bold.ttf", 0, Typeface.BOLD)));
        // The native instance's field name is a hidden string: no such field, so the family is not kept.
        assertTrue(((Map<?, ?>) helper.target).isEmpty());
        assertArrayEquals(new String[0], context.getCacheDir().list());
        // For this id and name with the base resources, the call returns null instead of throwing.
        assertNull(helper.createFromResourceFile(context, base, 0x7f7f0001, "missing.ttf", 0));
    }

    @Test
    public void qrBlockWithUpToHalfTwoSWrongCodewordsIsCorrected() throws Exception {
        // The helper's field has to be the one zxing encodes with; here it is paired with the QR
        // code field of size 256 and generator base 0.
        DataHelper helper = new DataHelper(0, new GaloisField(0x011D, 256, 0));
        int[] sent = encode(GenericGF.QR_CODE_FIELD_256, 16, 10);
        // The block holds 16 data and 10 check codewords. Five errors, spread from the first
        // codeword to the last, is the most that 10 check codewords (half of 2s) can correct.
        int[] received = corrupt(sent, 256, 0, 5, 11, 20, 25);
        helper.correctErrors(received, 10);
        assertArrayEquals(sent, received);
        // A second pass over the already corrected block must leave it unchanged.
        helper.correctErrors(received, 10);
        assertArrayEquals(sent, received);
        // A sixth error, at position 3, goes past the limit and must be reported as a
        // DecodeException.
        assertThrows(DecodeException.class, () -> helper.correctErrors(corrupt(sent, 256, 0, 3, 5, 11, 20, 25), 10));
    }

    @Test
    public void otherFieldsAndLeadingZeroCodewordsAreCorrected() throws Exception {
        // Each zxing field is paired by index with a GaloisField of the same size and generator
        // base 1.
        GenericGF[] zxing = {GenericGF.DATA_MATRIX_FIELD_256, GenericGF.AZTEC_DATA_6};
        GaloisField[] fields = {new GaloisField(0x012D, 256, 1), new GaloisField(0x43, 64, 1)};
        for (int i = 0; i < 2; i++) {
            int[] sent = encode(zxing[i], 12, 8);
            // Zeroing the two leading data codewords and encoding again gives a block that starts
            // with zero codewords and has matching check codewords.
            sent[0] = sent[1] = 0;
            new ReedSolomonEncoder(zxing[i]).encode(sent, 8);
            // Three errors against 8 check codewords is under the limit of 4. corrupt is given the
            // field size so each changed value stays inside the field.
            int[] received = corrupt(sent, fields[i].size, 1, 2, 9, 19);
            new DataHelper(0, fields[i]).correctErrors(received, 8);
            assertArrayEquals(sent, received);
        }
    }

    @Test
    public void menuRoles() {
        // first and second are the popup's open menus, in that order; own is not among them.
        MenuModel first = new MenuModel(), second = new MenuModel(), own = new MenuModel();
        CascadingPopup popup = new CascadingPopup();
        popup.menus.add(new MenuEntry(first));
        popup.menus.add(new MenuEntry(second));
        DataHelper hover = new DataHelper(0, popup);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        hover.scheduleMenu(own, new MenuItemModel());
        // Scheduling for first closes the entry after it, second, once 200 ms have passed: not at
        // 199 ms, but at 200 ms.
        hover.scheduleMenu(first, new MenuItemModel());
        looper.idleFor(Duration.ofMillis(199));
        assertFalse(second.closed);
        looper.idleFor(Duration.ofMillis(1));
        assertTrue(second.closed);
        second.closed = false;
        hover.scheduleMenu(first, new MenuItemModel());
        // Cancelling for first before the delay drops the pending close, so a full second later no
        // menu is closed.
        hover.cancelPending(first, null);
        looper.idleFor(Duration.ofSeconds(1));
        assertFalse(first.closed || second.closed || own.closed);

        Heard heard = new Heard();
        SubMenuModel sub = new SubMenuModel(first, new MenuItemModel());
        DataHelper presenter = new DataHelper(0, new ActionPresenter(own, heard));
        // sub hangs under first, so a mode change on sub with closing set closes first.
        presenter.onMenuModeChange(sub, true);
        assertTrue(first.closed);
        // The presenter's own menu is not opened as a submenu: the call returns false and nothing
        // reaches heard.
        assertFalse(presenter.onSubMenuOpened(own));
        assertTrue(presenter.onSubMenuOpened(sub));
        ActionMenuView view = new ActionMenuView(context);
        // heard is set on the view so the close sent through menuView reaches it and adds the last
        // pair to its log.
        view.v = heard;
        view.E = new ToolbarItemListener(new Toolbar(context));
        DataHelper menuView = new DataHelper(0, view);
        menuView.onMenuClosed(own);
        assertEquals(Arrays.asList("mode", sub, "opened", sub, "closed", own), heard.calls);
        assertFalse(menuView.notifyMenuItem(own, null));
    }

    @Test
    public void textViewComponentsAndCursorRecord() {
        TextView view = new TextView(context);
        assertSame(view, ((textviews.TextViewHelper) new DataHelper(view).target).view);
        // A null view fails at once with a NullPointerException whose message is empty.
        assertEquals("", assertThrows(NullPointerException.class, () -> new DataHelper((TextView) null)).getMessage());
        // The two factories differ only in the kind they set: 18 and 19.
        assertEquals(18, DataHelper.createPrimary().kind);
        assertEquals(19, DataHelper.createSecondary().kind);
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "url"});
        cursor.addRow(new Object[] {1, "http://example.com/a"});
        cursor.moveToFirst();
        // The id column's name is a hidden string (""): no such column, so the first read throws.
        assertThrows(CursorIndexOutOfBoundsException.class, () -> DataHelper.readRecord(cursor));
    }

    /**
     * Uri.EMPTY is enough because the tests that use these fonts only choose among them and never
     * open them.
     */
    private static FontInfo font(int weight, boolean italic) {
        return new FontInfo(Uri.EMPTY, weight, italic);
    }

    /**
     * Opens the bundled test font on every call, so each consumer gets a fresh stream.
     */
    private InputStream fontStream() {
        return getClass().getResourceAsStream("/NotoSansLydian-Regular.ttf");
    }

    /**
     * Fills the data part with (i × 37 + 11) mod field size, giving 11, 48, 85, … for a 256 field.
     * zxing then writes twoS check codewords after the data.
     */
    private static int[] encode(GenericGF field, int dataLength, int twoS) {
        int[] block = new int[dataLength + twoS];
        for (int i = 0; i < dataLength; i++) {
            block[i] = (i * 37 + 11) % field.getSize();
        }
        new ReedSolomonEncoder(field).encode(block, twoS);
        return block;
    }

    /**
     * Changes each listed codeword on a copy by XOR with 1 + p mod (size − 1). That value is never
     * 0 and stays below size; for example, in a 256 field position 5 is XORed with 6.
     */
    private static int[] corrupt(int[] block, int size, int... positions) {
        int[] copy = block.clone();
        for (int p : positions) {
            copy[p] ^= 1 + p % (size - 1);
        }
        return copy;
    }

    /**
     * Records each callback as a label followed by its menu, so the test can check the order of
     * calls.
     */
    private static final class Heard implements PresenterCallback, MenuCallback {
        final List<Object> calls = new ArrayList<>();

        @Override
        public void onMenuModeChange(MenuModel menu, boolean closing) {
            calls.addAll(Arrays.asList("mode", menu));
        }

        @Override
        public boolean onSubMenuOpened(MenuModel menu) {
            // Returns true because addAll on an ArrayList reports that the list changed.
            return calls.addAll(Arrays.asList("opened", menu));
        }

        @Override
        public boolean notifyMenuItem(MenuModel menu, MenuItem item) {
            return false;
        }

        @Override
        public void onMenuClosed(MenuModel menu) {
            calls.addAll(Arrays.asList("closed", menu));
        }
    }
}
