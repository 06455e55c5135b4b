package v4;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import download.CallbackHandler;
import download.MessageCallback;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

// The app's static helpers (routes, density, media, ...) and the base of its dialogs, which report
// themselves to the page tracker while shown.
public class DensityUtils {

    public static final String PKG = "pelmeto.musicmaker.audioeditor.djmix.evnotec";

    public static volatile boolean adsReady;
    public static boolean isDebug;
    public static final List primaryCallbacks = Collections.synchronizedList(new ArrayList());
    public static final List secondaryCallbacks = Collections.synchronizedList(new ArrayList());
    private static Handler mainHandler;

    public DensityUtils() {
    }

    /**
     * The title defaults to the simple class name, and the page name defaults to the title.
     */
    public String getTitle() {
        return getClass().getSimpleName();
    }

    public String getPageName() {
        return getTitle();
    }

    public void onDialogShown() {
        app.music.task.PageTracker.INSTANCE.logEvent("DIG", getPageName(), getClass());
    }

    public void onDialogDismissed() {
        app.music.task.PageTracker.INSTANCE.onViewRemoved();
    }

    // ---- routes ----

    public static String activityFor(String route) {
        // Unknown routes throw. setClassName(Context, ...) pairs each class with this app's own
        // package, including "pro".
        switch (route) {
            case "guide": return PKG + ".page.GuideActivity";
            case "home": return PKG + ".page.HomeActivity";
            case "stem/selector": return PKG + ".page.SelectStemTypeActivity";
            case "tracks/selector": return PKG + ".page.SelectTracksActivity";
            case "media/selector": return PKG + ".page.SelectMediaActivity";
            case "soundFxs": return PKG + ".page.SelectSoundFxActivity";
            case "programGroups": return PKG + ".page.ProgramGroupsActivity";
            case "programs": return PKG + ".page.ProgramsActivity";
            case "tags": return PKG + ".page.ManagerTagActivity";
            case "search": return PKG + ".page.SearchActivity";
            case "web": return PKG + ".page.WebActivity";
            case "translation": return PKG + ".page.AboutTranslationActivity";
            case "play": return PKG + ".page.AudioPreviewActivity";
            case "edit": return PKG + ".page.edit.TrackEditActivity";
            case "pro": return "com.dorvirix.billing.ProSubActivity";
            default: throw new IllegalArgumentException("unknown route: " + route);
        }
    }

    public static Intent createIntent(Context context, String route) {
        return new Intent().setClassName(context, activityFor(route));
    }

    public static Intent createPageIntent(Context context, String route) {
        return createIntent(context, route);
    }

    public static Intent newPageIntent(Context context, String route) {
        return createIntent(context, route);
    }

    public static Intent buildIntent(Context context, String route) {
        return createIntent(context, route);
    }

    public static Intent createPickIntent(Context context, String route) {
        return createIntent(context, route);
    }

    public static Intent createPickIntent(String[] mimeTypes) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
        if (mimeTypes.length > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }

    public static Intent createPickerIntent(String[] mimeTypes) {
        return createPickIntent(mimeTypes);
    }

    public static Intent createPlayIntent(Context context, Parcelable item, int index, boolean simpleMode) {
        ArrayList<Parcelable> items = new ArrayList<>(1);
        items.add(item);
        Intent intent = createIntent(context, "play");
        intent.putParcelableArrayListExtra("k_data", items);
        intent.putExtra("k_index", index);
        intent.putExtra("k_simple_mode", simpleMode);
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent buildProIntent(Context context, String from, boolean backToOffer) {
        Intent intent = createIntent(context, "pro");
        intent.putExtra("from", from);
        intent.putExtra("k_back_sa", backToOffer);
        return intent;
    }

    public static Intent newSourceIntent(Context context, String from, boolean backToOffer) {
        return buildProIntent(context, from, backToOffer);
    }

    // Leaves the splash screen for the home screen; showAd asks home to show the pending ad.
    public static void openNext(Activity activity, boolean showAd) {
        Intent intent = createIntent(activity, "home");
        intent.putExtra("k_show_ad", showAd);
        activity.startActivity(intent);
    }

    public static void finishWithResult(Activity activity, boolean ok) {
        activity.setResult(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        activity.finish();
    }

    /**
     * Gathers uris from data, clip data and EXTRA_STREAM, dropping duplicates. Uris that cannot be
     * read are skipped. A null intent gives an empty list.
     */
    public static ArrayList<String> getPathsFromIntent(Context context, Intent intent) {
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();
        if (intent == null) {
            return paths;
        }
        if (intent.getData() != null) {
            uris.add(intent.getData());
        }
        ClipData clip = intent.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null && !uris.contains(uri)) {
                    uris.add(uri);
                }
            }
        }
        Parcelable stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream instanceof Uri && !uris.contains(stream)) {
            uris.add((Uri) stream);
        }
        for (Uri uri : uris) {
            String path = pathFromUri(context, uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String pathFromUri(Context context, Uri uri) {
        // file: and scheme-less uris return their path as is. All others are copied into
        // cache/import.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String name = uri.getLastPathSegment();
        if (name == null) {
            // With no path segment, the current time in milliseconds becomes the file name.
            name = String.valueOf(System.currentTimeMillis());
        }
        // Keeps only the text after the last '/'. Copies with the same name overwrite each other.
        name = name.substring(name.lastIndexOf('/') + 1);
        File dir = new File(context.getCacheDir(), "import");
        dir.mkdirs();
        File out = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new java.io.FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            copyStream(in, os, 8192);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void shareFile(Context context, String path) {
        File file = new File(path);
        // The authority has to match the FileProvider declared as package name +
        // ".musicFileProvider", or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".musicFileProvider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, file.getName()));
    }

    // ---- density / locale ----

    public static float dpToPx(float dp) {
        // Uses the system display metrics, not those of any particular context.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static float dp2px(float dp) {
        return dpToPx(dp);
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static float round(float value) {
        return Math.round(value);
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static Locale getLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // A locale list exists from API 24. Older versions, or an empty list, fall back to
        // Locale.getDefault().
        if (Build.VERSION.SDK_INT >= 24 && !configuration.getLocales().isEmpty()) {
            return configuration.getLocales().get(0);
        }
        return Locale.getDefault();
    }

    public static Locale getAppLocale(Context context) {
        return getLocale(context);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int getDefaultIconRes(Context context) {
        return context.getApplicationInfo().icon;
    }

    // ---- media ----

    public static long getMediaDuration(String path) {
        // The own parser goes first. A result of 0 or less falls back to MediaMetadataRetriever,
        // which reports milliseconds. Any failure gives 0.
        long parsed = app.wav.DurationReader.read(path);
        if (parsed > 0L) {
            return parsed;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0L : Long.parseLong(value);
        } catch (Exception e) {
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static long getAudioDuration(String path) {
        return getMediaDuration(path);
    }

    public static long getDurationMs(String path) {
        return getMediaDuration(path);
    }

    public static long getFileSize(String path) {
        return path == null ? 0L : new File(path).length();
    }

    /**
     * 125000 ms gives "02:05". Minutes do not wrap, so one hour gives "60:00".
     */
    public static String formatTime(long ms) {
        long seconds = ms / 1000L;
        return String.format(Locale.US, "%02d:%02d", seconds / 60L, seconds % 60L);
    }

    public static String formatDuration(long ms) {
        long seconds = ms / 1000L;
        // From one hour on, the hours are shown: 3725000 ms gives "1:02:05".
        if (seconds >= 3600L) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L);
        }
        return formatTime(ms);
    }

    public static short bytesToShort(byte high, byte low) {
        // Big-endian: high byte 0x12 and low byte 0x34 give 0x1234.
        return (short) (((high & 0xFF) << 8) | (low & 0xFF));
    }

    public static void writeShort(short value, byte[] out, int offset) {
        // Little-endian, low byte first: 0x1234 becomes 34 12.
        out[offset] = (byte) value;
        out[offset + 1] = (byte) (value >> 8);
    }

    public static void requestBpm(app.audio.BpmStore store, String key) {
        // Detection runs through the executor. A result that is not an Integer publishes 0.
        download.ImageUploader.instance.execute(() -> Integer.valueOf(app.audio.BpmStore.detect(key)),
                bpm -> {
                    store.publish(key, bpm instanceof Integer ? ((Integer) bpm).intValue() : 0);
                    return null;
                });
    }

    /**
     * Sums 16-bit little-endian PCM samples from the first count chunks and clamps to the 16-bit
     * range: 30000 + 10000 gives 32767. Each chunk needs at least length bytes. An odd final byte
     * is left unwritten.
     */
    public static void mixChunks(byte[] out, int length, byte[][] chunks, int count) {
        for (int i = 0; i + 1 < length; i += 2) {
            int sum = 0;
            for (int c = 0; c < count; c++) {
                sum += (short) ((chunks[c][i] & 0xFF) | (chunks[c][i + 1] << 8));
            }
            writeShort((short) Math.max(-32768, Math.min(32767, sum)), out, i);
        }
    }

    // ---- streams / hashing ----

    public static long copyStream(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        long total = 0L;
        int read;
        while ((read = in.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    /**
     * Closes the way try-with-resources does. With no earlier error, a close failure is thrown,
     * with IOException wrapped. With one, the close failure is attached as suppressed, so the
     * original error is kept.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            try {
                closeable.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return;
        }
        try {
            closeable.close();
        } catch (Throwable t) {
            cause.addSuppressed(t);
        }
    }

    public static String digest(String text) {
        try {
            // MD5 of the UTF-8 bytes, written as 32 lowercase hex characters, two per byte because
            // of %02x.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- collections / kotlin helpers ----

    public static List listOf(Object... items) {
        // One item gives singletonList. Either result is fixed-size.
        return items.length == 1 ? Collections.singletonList(items[0]) : Arrays.asList(items);
    }

    public static List toList(Object[] items) {
        // No items gives the shared immutable empty list. Otherwise the result is a mutable copy.
        return items.length == 0 ? Collections.emptyList() : new ArrayList(Arrays.asList(items));
    }

    public static Lazy lazy(Function0 initializer) {
        return LazyKt.lazy(initializer);
    }

    public static String trimIndent(String text) {
        return StringsKt.trimIndent(text);
    }

    public static java.util.ArrayList arrayListOf(Object[] items) {
        return new java.util.ArrayList(java.util.Arrays.asList(items));
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean isSameItem(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkParameter(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static void checkParameterNotNull(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static void checkParameterIsNotNull(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static void requireNotNullParam(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static void checkList(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void checkExpression(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }

    public static void throwUninitializedPropertyAccessException(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }

    public static void throwUninitialized(String name) {
        throwUninitializedPropertyAccessException(name);
    }

    // ---- coroutines ----

    public static CoroutineScope scopeOf(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }

    // An app-wide scope: a failed job does not cancel it.
    public static CoroutineScope createScope(CoroutineContext context) {
        // SupervisorJob(null) has no parent, so only cancelling this scope stops its jobs.
        return CoroutineScopeKt.CoroutineScope(context.plus(kotlinx.coroutines.SupervisorKt.SupervisorJob(null)));
    }

    // mask follows Kotlin's $default convention: bit 1 = default context, bit 2 = default start
    public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask) {
        // A null context or start falls back to the defaults too, whatever the mask says.
        if (context == null || (mask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        if (start == null || (mask & 2) != 0) {
            start = CoroutineStart.DEFAULT;
        }
        return BuildersKt.launch(scope, context, start, block);
    }

    // ---- handlers / messages ----

    public static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static Handler primaryHandler;
    private static Handler secondaryHandler;

    private static synchronized Handler handler(int mode) {
        // Both handlers are created together on first use. Mode 0 gets the primary handler, and
        // every other mode gets the secondary one.
        if (primaryHandler == null) {
            // on the main thread, like the rest of the request state: a reply runs after the call that sent its request returned
            primaryHandler = new CallbackHandler(Looper.getMainLooper(), 0);
            secondaryHandler = new CallbackHandler(Looper.getMainLooper(), 1);
        }
        return mode == 0 ? primaryHandler : secondaryHandler;
    }

    public static void sendMessage(MessageCallback callback, int what) {
        sendMessage(callback, what, 0, 0, null);
    }

    public static void sendMessage(MessageCallback callback, int what, int arg1, int arg2, Object obj) {
        // a message finds its callback by order: add and send together
        synchronized (primaryCallbacks) {
            primaryCallbacks.add(callback);
            Message.obtain(handler(0), what, arg1, arg2, obj).sendToTarget();
        }
    }

    public static void sendObjectMessage(MessageCallback callback, int what, Object obj) {
        // Same pairing as sendMessage, on the second queue and handler.
        synchronized (secondaryCallbacks) {
            secondaryCallbacks.add(callback);
            Message.obtain(handler(1), what, obj).sendToTarget();
        }
    }

    // ---- logging ----

    public static void logInfo(String format, Object... args) {
        // The text is formatted first, so a bad format string throws here instead of logging.
        Log.i("Mediation", String.format(format, args));
    }

    public static void info(String format, Object... args) {
        logInfo(format, args);
    }

    public static void logWarning(String format, Object... args) {
        Log.w("Mediation", String.format(format, args));
    }

    public static void warn(String format, Object... args) {
        logWarning(format, args);
    }

    public static void logError(String format, Object... args) {
        Log.e("Mediation", String.format(format, args));
    }

    public static void logError(Throwable e, String format, Object... args) {
        Log.e("Mediation", String.format(format, args), e);
    }

    public static void logFailure(String format, Object... args) {
        logError(format, args);
    }

    public static void logException(Throwable e, String format, Object... args) {
        logError(e, format, args);
    }

    // copies the bundled sound font folder (assets/midi_sf2) into dir
    public static void installDefaultSoundFonts(Context context, File dir) {
        // dir must already exist. Same-named files are overwritten. The first IO error stops the
        // copy, so the remaining files are skipped, and it is logged, not thrown.
        try {
            String[] names = context.getAssets().list("midi_sf2");
            if (names == null) {
                return;
            }
            for (String name : names) {
                try (InputStream in = context.getAssets().open("midi_sf2/" + name);
                     OutputStream out = new java.io.FileOutputStream(new File(dir, name))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("DensityUtils", "installDefaultSoundFonts", e);
        }
    }

    public static String hash(String text) {
        // MD5 hex, through digest.
        return digest(text);
    }

    // AES/CBC/PKCS5Padding, key = first 16 characters of `key`, iv = the next 16, data in Base64
    public static String decrypt(String key, String data) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            // key needs at least 32 characters. Non-ASCII characters make the UTF-8 bytes exceed
            // 16 for either part. Any failure, bad padding included, becomes
            // IllegalStateException.
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    new javax.crypto.spec.SecretKeySpec(key.substring(0, 16).getBytes("UTF-8"), "AES"),
                    new javax.crypto.spec.IvParameterSpec(key.substring(16, 32).getBytes("UTF-8")));
            return new String(cipher.doFinal(android.util.Base64.decode(data, android.util.Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
