package com.lanvivo.Hairnow;

import android.Manifest;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivo.Hairnow.gcm.MyGcmListenerService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/** The host's part in a run: what the device, the system, the user and the backend do around the app, nothing of the app's own. */
public final class AppHost {
    public static final String DEVICE_ID = "356938035643809";

    private AppHost() {
    }

    /** A device that granted the phone permission and has an id. */
    public static Application device(String deviceId) {
        Application app = RuntimeEnvironment.getApplication();
        // Without this grant, reading the device id on the line below would be refused.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        return app;
    }

    /** Launches MenuNew as the launcher does on a device with this id and lets its start-up work finish. */
    public static MenuNew launch(String deviceId) {
        return launch(deviceId, new Intent(Intent.ACTION_MAIN));
    }

    /** Starts MenuNew with this intent on a device with this id and lets its start-up work finish. */
    public static MenuNew launch(String deviceId, Intent intent) {
        device(deviceId);
        // setup runs create, start, resume and visible, as a real launch does; settle then
        // finishes the work those steps started.
        ActivityController<MenuNew> controller = Robolectric.buildActivity(MenuNew.class, intent).setup();
        settle();
        return controller.get();
    }

    /** The fragment MenuNew shows in its main container, or null on the home screen. */
    public static Fragment shown(MenuNew activity) {
        // Also null before any fragment has been added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_maincontainer);
    }

    /** MenuNew's main container: the screen shown, over the home screen it covers. */
    public static View screen(MenuNew activity) {
        return activity.findViewById(R.id.frame_maincontainer);
    }

    /** The titles of the drawer's rows, below its header. */
    public static List<String> drawerRows(MenuNew activity) {
        ListAdapter rows = ((ListView) activity.findViewById(R.id.list_slidermenu)).getAdapter();
        List<String> titles = new ArrayList<>();
        // Starts at 1 because the list's adapter counts the header at position 0; this assumes
        // there is exactly one header.
        for (int i = 1; i < rows.getCount(); i++) {
            titles.add(((NavDrawerItem) rows.getItem(i)).getTitle());
        }
        return titles;
    }

    /** Taps the drawer row with this title and lets the work it starts finish. */
    public static void tapDrawerRow(MenuNew activity, String title) {
        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        ListAdapter rows = drawer.getAdapter();
        for (int i = drawer.getHeaderViewsCount(); i < rows.getCount(); i++) {
            // Builds a fresh row, with no recycled view, to read its title. The click then passes
            // position and id just as the list would.
            View row = rows.getView(i, null, drawer);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                drawer.performItemClick(row, i, rows.getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    /** Delivers a push message to MyGcmListenerService as GCM does and lets it finish. */
    public static void push(Context context, String message, String type) {
        // The explicit class targets the service directly; it runs only once settle picks it up
        // from the started-service queue.
        context.startService(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(context, MyGcmListenerService.class)
                .putExtra("from", "123456789012").putExtra("message", message).putExtra("type", type));
        settle();
    }

    /** What the backend answers to a plain call, as another client makes it: the url, then each field's name and value. */
    public static JSONObject backend(String url, String... fields) throws Exception {
        // url must already end with its '?', because nothing is inserted before the first field.
        // Names are not encoded and values are URL-encoded: ("q", "a b") appends "q=a+b".
        StringBuilder query = new StringBuilder(url);
        for (int i = 0; i < fields.length; i += 2) {
            query.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // The \A delimiter reads the whole body as one token; an empty body throws
        // NoSuchElementException.
        try (InputStream in = new URL(query.toString()).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }

    /** Lets background work finish: AsyncTasks, the results they post, and the services the app started. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // After 20 s the loop gives up without failing, so assertions then see whatever state was
        // reached.
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        // Needs four quiet rounds in a row (about 100 ms) so that work which posts more work is
        // still caught.
        while (quiet < 4 && System.currentTimeMillis() < end) {
            // Runs queued main-looper tasks, including AsyncTask results posted back.
            shadowOf(Looper.getMainLooper()).idle();
            // Short-circuits: while the pool is busy, no service is run that round. At most one
            // service runs per round, and running one counts as busy.
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || runStartedService();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean runStartedService() {
        // Takes the next started service off the shadow's queue, so each start is run exactly
        // once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) {
            return false;
        }
        try {
            Class<?> service = Class.forName(intent.getComponent().getClassName());
            // IntentServices run onHandleIntent synchronously through handleIntent; other services
            // get a single onStartCommand with startId 1.
            if (IntentService.class.isAssignableFrom(service)) {
                Robolectric.buildIntentService((Class<IntentService>) service, intent).create().handleIntent();
            } else {
                Robolectric.buildService((Class<android.app.Service>) service, intent).create().startCommand(0, 1);
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return true;
    }

    /** The texts of the shown views below root, in screen order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped. Buttons and EditTexts are TextViews, so their texts are
        // collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first, in child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
