package com.seldeno.mls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.text.Editable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.android.remote.Http;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.utils.PreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the backend stand-in, waiting for its replies, reading the screen. */
public class TestSupport {

    /** The backend stand-in, running and back at its seed data. */
    public static Backend backend() throws Exception {
        Backend backend = Backend.start();
        backend.reset();
        return backend;
    }

    /**
     * Runs the main looper for that long and until the requests in flight have answered, so that
     * replies which should change nothing have arrived.
     */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > end);
        awaitRequests();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits, without running the main looper, until the requests in flight have answered: their
     * replies then wait on the main looper. Reads Http's own executor, so the app needs no hook.
     */
    public static void awaitRequests() {
        try {
            Field field = Http.class.getDeclaredField("executor");
            field.setAccessible(true);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(Http.instance());
            long end = System.currentTimeMillis() + 30000;
            int quiet = 0;
            while (quiet < 3 && System.currentTimeMillis() < end) {
                quiet = executor.getActiveCount() == 0 && executor.getQueue().isEmpty() ? quiet + 1 : 0;
                Thread.sleep(20);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (replies arrive off the main thread). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the toast with this text. */
    public static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in as the login screens do: the token in preferences, then handed to requests. */
    public static void login(String token) {
        PreferencesUtils.putString(MApplication.getInstance(), "api_token", token);
        MApplication.getInstance().updateApiToken();
    }

    /** Waits for the activity to open a screen of the given type, then starts it as the user sees it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        try {
            await(() -> {
                Intent intent = shadowOf(from).peekNextStartedActivity();
                return intent != null && intent.getComponent() != null
                        && type.getName().equals(intent.getComponent().getClassName());
            });
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Types as a user does: into the field's text, so its watchers see each change. */
    public static void type(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        if (view instanceof EditText) {
            Editable editable = ((EditText) view).getText();
            editable.clear();
            editable.append(text);
        } else {
            view.setText(text);
        }
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the dialog with this text and answers it; the loading dialog, which has no text view, is "not yet". */
    public static void confirm(String text, boolean yes) throws InterruptedException {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView shown = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.dialog_text) : null;
            return shown != null && text.equals(shown.getText().toString());
        });
        ShadowDialog.getLatestDialog().findViewById(yes ? R.id.dialog_confirm : R.id.dialog_cancel).performClick();
    }

    /** Taps the label in the options list (R.id.list_data) of the popup shown last. */
    public static void choose(String label) {
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list_data);
        List<Object> offered = new ArrayList<Object>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            offered.add(list.getAdapter().getItem(i));
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(label + " not offered: " + offered);
    }

    /** The body of a page the server serves as HTML. */
    public static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (!connection.getContentType().startsWith("text/html")) {
            throw new AssertionError(url + " is " + connection.getContentType());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(out);
        }
        return out.toString("UTF-8");
    }

    /** Writes the activity's screen to target/NAME.png (text shows with @GraphicsMode(NATIVE)). */
    public static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts of every shown TextView on the activity's screen. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
