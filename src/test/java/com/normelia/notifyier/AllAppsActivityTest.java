/*
 * Checks the app-picker screen against the shared preference file. The setup installs four
 * packages on the host's package manager and stores one enabled toggle. It then holds the screen's
 * background load on a paused executor, so the loading dialog can be seen while the load is
 * pending and again after it closes. The tests read the list back through its adapter, flip row
 * switches, search through the options menu and use the enable-all and disable-all menu items,
 * checking stored flags after each step.
 */
package com.normelia.notifyier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.SpannableString;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AllAppsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    private AllAppsActivity activity;

    /**
     * The cast assumes the adapter's items are ApplicationInfo objects; the result is that item's
     * package name.
     */
    private String packageAt(int position) {
        return ((ApplicationInfo) activity.getListView().getAdapter().getItem(position)).packageName;
    }

    /**
     * Joins the package names of the rows now in the adapter with spaces, so list order and
     * filtering can be compared as one string; an empty list gives "".
     */
    private String packages() {
        ListAdapter adapter = activity.getListView().getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(packageAt(i)).append(' ');
        }
        return names.toString().trim();
    }

    @Before
    public void loadApps() {
        // The mail label is a SpannableString that starts lowercase, so sorting and search must
        // cope with styled text and case. The service package is installed without a launcher
        // activity.
        Apps.install("com.example.zebra", "Zebra Maps", true);
        Apps.install("com.example.mail", new SpannableString("mail Box"), true);
        Apps.install("com.example.alarm", "Alarm", true);
        Apps.install("com.example.service", "Mail Service", false);
        // Only alarm starts enabled; packages with no stored entry read as disabled.
        prefs.edit().putBoolean("com.example.alarm", true).commit();
        // The paused executor holds the loading task until runAll, which is what lets the progress
        // dialog be asserted while loading is still pending.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        activity = Robolectric.setupActivity(AllAppsActivity.class);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Loading application info...", shadowOf(loading).getMessage().toString());
        // Runs the background work, then idles the main looper so the work's main-thread
        // completion runs and the dialog is dismissed.
        executor.runAll();
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isShowing());
    }

    @Test
    public void listsLaunchableAppsByLabelAndStoresToggles() {
        // Expects four rows sorted by label ignoring case: "mail Box" lands before "Zebra Maps",
        // which a case-sensitive order would not give. The app's own launcher activity puts it on
        // the list, and the non-launchable service is absent.
        assertEquals("com.example.alarm com.example.mail com.normelia.notifyier com.example.zebra",
                packages());
        assertTrue(prefs.getBoolean("com.example.alarm", false));
        assertFalse(prefs.getBoolean("com.example.zebra", true));

        ListView list = activity.getListView();
        // Position 3 is the zebra row in the order above, so its switch turns a stored false into
        // true; position 0 is alarm, turning true into false.
        list.getAdapter().getView(3, null, list).findViewById(R.id.switch1).performClick();
        assertTrue(prefs.getBoolean("com.example.zebra", false));
        list.getAdapter().getView(0, null, list).findViewById(R.id.switch1).performClick();
        assertFalse(prefs.getBoolean("com.example.alarm", true));

        // Clicking the mail row at position 1 is expected to start an activity in that package.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("com.example.mail",
                shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void searchFiltersByLabelIgnoringCase() {
        // The PopupMenu only supplies a Menu to inflate the options menu into, which gives access
        // to the search action view.
        PopupMenu popup = new PopupMenu(activity, activity.getListView());
        activity.onCreateOptionsMenu(popup.getMenu());
        SearchView search = (SearchView) popup.getMenu().findItem(R.id.search_apps).getActionView();
        // "MAIL" matches "mail Box" despite case; "Mail Service" also matches by label but was
        // never listed.
        search.setQuery("MAIL", false);
        assertEquals("com.example.mail", packages());
        // An empty query is expected to bring back all four rows.
        search.setQuery("", false);
        assertEquals(4, activity.getListView().getAdapter().getCount());
    }

    @Test
    public void enableAllAndDisableAllSetEveryFlag() {
        // Package names are read after each click, so every listed package is checked whatever
        // order the list then holds.
        shadowOf(activity).clickMenuItem(R.id.action_enable_all);
        for (int i = 0; i < 4; i++) {
            assertTrue(prefs.getBoolean(packageAt(i), false));
        }
        shadowOf(activity).clickMenuItem(R.id.action_disable_all);
        for (int i = 0; i < 4; i++) {
            assertFalse(prefs.getBoolean(packageAt(i), true));
        }
    }
}
