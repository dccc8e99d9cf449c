/*
 * Robolectric tests that drive the welcome screen and the seven-page help pager through activity
 * setup and synthetic touches. The welcome test seeds installed apps and one stored flag, lets the
 * activity's background work run on a paused executor, checks which per-app flags exist, then
 * flings to the help screen. The help tests step the pager page by page, reading each attached
 * HelpPageFragment's view, and check the last page's button against the hasNotificationAccess
 * preference held in the shared prefs field.
 */
package com.normelia.notifyier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class WelcomeHelpTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Written before an activity starts to steer it and read afterwards to see what it stored;
     * Robolectric gives each test a fresh application, so this file starts empty in every test.
     */
    private final SharedPreferences prefs = context.getSharedPreferences(
            context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);

    @Test
    public void welcomeSeedsAppFlagsAndFlingOpensHelp() {
        Apps.install("com.example.mail", "Mail", true);
        Apps.install("com.example.chat", "Chat", true);
        Apps.install("com.example.service", "Service", false);
        // A stored false for chat must survive the seeding, which the later assertFalse checks.
        prefs.edit().putBoolean("com.example.chat", false).commit();
        PausedExecutorService executor = new PausedExecutorService();
        // Installed before setupActivity so any AsyncTask the activity starts during creation
        // queues here instead of running, letting the first assertion see the screen before that
        // work has run.
        ShadowPausedAsyncTask.overrideExecutor(executor);

        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        String text = ((TextView) activity.findViewById(R.id.welcomeTextView)).getText().toString();
        assertTrue(text.startsWith("Both hands tied up?"));
        executor.runAll();
        // runAll executes the queued background work; idling the main looper then delivers the
        // results it posted back to the UI thread.
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("com.example.mail", false));
        assertFalse(prefs.getBoolean("com.example.chat", true));
        // Mail gets true, chat keeps its earlier false, and the app installed with false gets no
        // key at all.
        assertFalse(prefs.contains("com.example.service"));

        View swipe = activity.findViewById(R.id.swipeIcon);
        long t = SystemClock.uptimeMillis();
        // Down at x=400, move to 320, up at 250 within 40 ms: a 150 px leftward drag with only 20
        // px of vertical drift, which must start HelpActivity.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 500, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 320, 510, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 250, 520, 0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());
    }

    private static View page(HelpActivity activity, int index) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            // Every fragment in the manager is cast to HelpPageFragment, so any other fragment
            // type fails with ClassCastException; pages are matched by pageIndex, not by list
            // order.
            if (((HelpPageFragment) fragment).pageIndex == index) {
                return fragment.getView();
            }
        }
        throw new AssertionError("page " + index + " is not shown");
    }

    @Test
    public void helpShowsSevenPagesWithTheirTextAndImage() {
        String[] texts = {"Tap the icon", "Long press", "Enable notifyier for selected apps",
                "Dismiss notifyication", "Customize voice", "Customize notifyier's behaviour",
                "To start using notifyier"};
        int[] images = {R.drawable.tap_help, R.drawable.long_press_help, R.drawable.pref_apps,
                R.drawable.dismiss_with_wave, R.drawable.tts, R.drawable.customize_notifyier,
                R.drawable.notification_access};
        HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpPager);
        assertEquals(7, pager.getAdapter().getCount());
        for (int i = 0; i < 7; i++) {
            // No smooth scroll, and idling the looper lets the pager lay out and run the adapter's
            // pending fragment transactions, so the page view exists before page() looks for it.
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            View page = page(activity, i);
            String text = ((TextView) page.findViewById(R.id.textViewFH1)).getText().toString();
            // The actual text is the failure message, so a wrong page shows what was found.
            assertTrue(text, text.startsWith(texts[i]));
            ImageView image = (ImageView) page.findViewById(R.id.imageView1);
            assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }

        // The indicator follows the pager: a tap on its left half goes back one page.
        pager.setCurrentItem(3, false);
        CirclePageIndicator indicator = (CirclePageIndicator) activity.findViewById(R.id.indicator);
        indicator.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        indicator.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(2, pager.getCurrentItem());
    }

    private static Button lastPageButton(HelpActivity activity) {
        ((ViewPager) activity.findViewById(R.id.vpPager)).setCurrentItem(6, false);
        ShadowLooper.idleMainLooper();
        return (Button) page(activity, 6).findViewById(R.id.button1);
    }

    @Test
    public void lastPageButtonOpensAccessSettingsOrGoesUp() {
        HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
        Button button = lastPageButton(activity);
        assertEquals("Launch Settings", button.getText().toString());
        button.performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());

        // The button's label and action follow this flag, so a fresh activity is set up after
        // writing it rather than reusing the first one.
        prefs.edit().putBoolean("hasNotificationAccess", true).commit();
        activity = Robolectric.setupActivity(HelpActivity.class);
        button = lastPageButton(activity);
        assertEquals("Done", button.getText().toString());
        button.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
