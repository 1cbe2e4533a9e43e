package com.belberio.tatkal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.belberio.backend.Backend;
import com.belberio.backend.Data;
import com.belberio.tatkal.common.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: the backend stand-in in this JVM, starting screens as Android does, reading what they show. */
public final class Screens {
    static Backend backend;

    private Screens() {
    }

    /** Starts (once) and resets the backend stand-in, and points the app at it. */
    public static Backend backend() throws IOException {
        if (backend == null) {
            backend = Backend.start(0);
        }
        backend.reset();
        UserInfo.COMMON_URL = backend.url();
        return backend;
    }

    /** Fills UserInfo as a good login on LoginActivity does, for the stand-in's user of that name. */
    public static void signIn(String name) {
        Data.User u = backend.data().userByName(name);
        UserInfo.userName = UserInfo.txtUname = u.name;
        UserInfo.txtPass = u.password;
        UserInfo.txtPin = u.pin;
        UserInfo.Status = "true";
        UserInfo.CCId = u.ccId;
        UserInfo.UserId = u.userId;
        UserInfo.IsSuperAdmin = u.isSuperAdmin;
        UserInfo.IsAdmin = u.isAdmin;
        UserInfo.Is_Distributor = u.isDistributor;
        UserInfo.Is_Agent = u.isAgent;
        UserInfo.Is_Franchacis = u.isFranchise;
        UserInfo.CCName = u.ccName;
        UserInfo.txtMobileNo = u.mobile;
    }

    /** The dashboard in GPRS mode, as the login opens it; then the screen that its button opens. */
    public static Activity fromDashboard(int button) {
        Activity dashboard = start(TatkalDashboard.class, new Intent().putExtra("type", "GPRS"));
        dashboard.findViewById(button).performClick();
        return next(dashboard);
    }

    /** Fails if a request URL carried the signed-in user's password or PIN as a parameter's value. */
    public static void assertNoCredentialsInUrls() {
        for (String url : backend.urls()) {
            String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : "";
            for (String param : query.split("&")) {
                String value = Uri.decode(param.substring(param.indexOf('=') + 1));
                if (value.equals(UserInfo.txtPass) || value.equals(UserInfo.txtPin)) {
                    throw new AssertionError("password or PIN in the URL: " + url);
                }
            }
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that {@code from} asked for last, with its intent. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        }
        try {
            return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Types into the screen's fields: id, text, id, text... */
    public static void fill(Activity a, Object... idText) {
        for (int i = 0; i < idText.length; i += 2) {
            ((TextView) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
        }
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a spinner item; the listener hears of it once (Robolectric's setSelection(int) tells it twice). */
    public static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position, false);
        idle();
    }

    /** Picks a spinner item that opens another screen, and starts that screen. */
    public static Activity pick(Activity a, int id, int position) {
        select(a, id, position);
        return next(a);
    }

    /** Clicks a button of the latest dialog. */
    public static void button(int which) {
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; on screen: " + shown(null));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the text shows on the screen, in a dialog or a toast. */
    public static void waitForText(Activity activity, String text) {
        waitFor(() -> shown(activity).contains(text));
    }

    /** With the backend unreachable, a tap on the button says so (the project's failure toast). */
    public static void unreachable(Activity activity, int button) {
        String url = UserInfo.COMMON_URL;
        UserInfo.COMMON_URL = "http://127.0.0.1:1/";
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        waitForText(activity, "Error contact Administrator");
        UserInfo.COMMON_URL = url;
    }

    /** The texts (or else hints) of the activity's views, of the latest dialog and of the latest toast. */
    public static String shown(Activity activity) {
        List<String> out = new ArrayList<>();
        if (activity != null) {
            collect(activity.getWindow().getDecorView(), out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.add(ShadowToast.getTextOfLatestToast());
        }
        return String.join(" | ", out);
    }

    static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
