package com.norvefen.app.hlmt360;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.Communication.ApiService;
import com.norvefen.app.hlmt360.model.AuthToken;

import stubs.backend.Backend;
import stubs.keystore.AndroidKeyStoreStandIn;

/**
 * Test support: what the device and the server would be (the keystore stand-in, the backend replacement on
 * a loopback port, started once and named by the app's setting), and the main looper run until a condition holds.
 */
public final class TestHost {

    private static Backend backend;

    private TestHost() {
    }

    /** Call from @BeforeClass: before the Application is created and before ApiRequests reads its setting. */
    public static synchronized Backend start() {
        AndroidKeyStoreStandIn.install();
        if (backend == null) {
            try {
                backend = Backend.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("hlmt360.server", backend.url());
        }
        return backend;
    }

    /**
     * The state a password login leaves (as ApiRequests.login and fetchUserProfile store it), for tests of jobs
     * that begin after logging in; the login job itself is tested through the login screens.
     */
    public static void signIn(String user, String password) {
        try {
            java.util.Map<String, String> fields = new java.util.HashMap<>();
            fields.put("grant_type", "password");
            fields.put("username", user);
            fields.put("password", password);
            ApiService api = AppSingleton.getInstance().getApiService();
            String body = api.requestAccessToken(fields).execute().body();
            ApiRequests.storeToken(new com.google.gson.Gson().fromJson(body, AuthToken.class), body);
            String profile = api.getUserProfile(AppSingleton.getInstance().getAuthorizationHeader()).execute().body();
            AppSingleton.getInstance().setProfile(new org.json.JSONObject(profile).get("Data").toString());
        } catch (IOException | org.json.JSONException e) {
            throw new AssertionError("sign-in failed", e);
        }
    }

    /** Runs the main looper (network replies arrive on it) until the condition holds, for 10 s at most. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** FileProvider keeps the roots of the first app it served in a static cache; each test has its own folders. */
    public static void freshFileProvider() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper for a while, for replies that may or may not come. */
    public static void pump(long millis) {
        long until = System.currentTimeMillis() + millis;
        waitFor("time to pass", () -> System.currentTimeMillis() >= until);
    }

    /**
     * A finger's tap: down and up at the centre of the view's shown part, given to its window as the screen gives them, after
     * the window's own layout (in place of any a test forced on a list) and the frames a person sees before tapping
     * (rows that move and panels that slide while drawn reach their place). A list row is found again by its
     * position if a reply that came meanwhile rebuilt the list.
     */
    public static void tap(View view) {
        View window = view.getRootView();
        RecyclerView list = view.getParent() instanceof RecyclerView ? (RecyclerView) view.getParent() : null;
        int position = list == null ? -1 : list.getChildAdapterPosition(view);
        forceLayout(window);
        window.requestLayout();
        Canvas frames = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            window.draw(frames);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        if (list != null && !view.isAttachedToWindow()) view = list.findViewHolderForAdapterPosition(position).itemView;
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown)) fail(view + " is not on the screen");
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, shown.exactCenterX(), shown.exactCenterY(), 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) forceLayout(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The list's shown row whose texts include {@code text}. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + visibleTexts(list));
    }

    /** Starts the activity that {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail(from.getClass().getSimpleName() + " started nothing");
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " but " + next.getComponent().getClassName() + " was started");
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The texts a person sees in the activity's window, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts a person sees under a view (a dialog's window, say), in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> into) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) into.add(text.toString());
            else if (((TextView) view).getHint() != null) into.add("[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), into);
        }
    }
}
