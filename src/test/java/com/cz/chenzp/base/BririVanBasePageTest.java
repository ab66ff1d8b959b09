/*
 * Exercises the base page classes through small subclasses declared here: Page on the base
 * activity, SwipePage on the swipe-dismiss activity, Part on the base fragment and Panel on the
 * base layout. The tests take a page through its loading, empty and data states. They check that
 * event bus posts reach the page's hooks only while the page lives, and that the fragment and
 * layout wrap their inflated content in the base view with its title bar. They also check that a
 * left-edge drag past a threshold finishes the swipe page, using real MotionEvents and idling the
 * main looper so animations settle.
 */
package com.cz.chenzp.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvan.cc.R;
import com.bririvan.cc.common.base.BririVanBaseView;
import com.bririvan.cc.common.bean.Response;
import com.bririvan.cc.common.events.Event;
import com.bririvan.cc.common.events.NetEvent;
import com.bririvan.cc.common.utils.WindowUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Pages on the base activity, fragment and layout; the swipe-back page. */
@RunWith(RobolectricTestRunner.class)
public class BririVanBasePageTest {

    /**
     * Sets its content and starts loading in onCreate, so a freshly set up Page is in the loading
     * state; loads counts load calls so the retry click can be checked.
     */
    public static class Page extends BririVanBaseActivity {
        int loads;
        /**
         * Collects response actions and events in arrival order for the event test.
         */
        final List<Object> got = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView data = new TextView(this);
            data.setText("orders");
            // setContentView places this TextView inside the base view's data area, which is why
            // the data view's first child later reads "orders".
            setContentView(data);
            initStatusBar(this);
            setTopBarTitle("Orders");
            initTopBarLeftButton();
            // load runs once here, so loads is 1 when each test starts using the page.
            load();
        }

        void load() {
            loads++;
            showLoadViewAnimation("Loading");
        }

        @Override
        protected void onResponseData(int action, Response resp) {
            got.add(action);
        }

        @Override
        protected void onNotifyToDo(Event event) {
            got.add(event);
        }
    }

    public static class SwipePage extends BririVanBaseSwipeDismissActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new TextView(this));
        }
    }

    public static class Part extends BririVanBaseFragment {
        @Override
        protected int getLayoutId() {
            return R.layout.layout_pop_camera_photo;
        }
    }

    public static class Panel extends BririVanBaseLayout {
        public Panel(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.layout_pop_camera_photo;
        }
    }

    @Test
    public void pageShowsLoadingThenEmptyWithRetryThenData() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        View loading = page.findViewById(R.id.loading);
        View dataView = page.findViewById(R.id.dataView);
        // Right after setup the loading view shows the text given to load, and the data view stays
        // hidden until showDataPage.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("Loading", text(page, R.id.tipTextViewCenter));
        assertEquals(View.GONE, dataView.getVisibility());
        assertEquals("Orders", text(page, R.id.simple_title));
        // The status bar spacer is sized to the device's status bar height by initStatusBar.
        assertEquals(WindowUtils.getStatusHeight(page), page.findViewById(R.id.statusBar).getLayoutParams().height);

        page.showEmpty("Nothing yet", "Retry", v -> page.load());
        View empty = page.findViewById(R.id.empty);
        // showEmpty replaces the loading view with the empty view and its message and button text.
        assertTrue(page.isShowEmpty());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("Nothing yet", text(page, R.id.msg));
        assertEquals("Retry", text(page, R.id.btn));
        // the empty page swallows taps meant for the views below
        assertTrue(empty.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        // The retry button runs the listener given to showEmpty, which calls load again: loads
        // goes from 1 to 2, the empty page hides and loading shows once more.
        page.findViewById(R.id.btn).performClick();
        assertEquals(2, page.loads);
        assertFalse(page.isShowEmpty());
        assertEquals(View.VISIBLE, loading.getVisibility());

        page.showDataPage();
        assertEquals(View.VISIBLE, dataView.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        // showDataPage also stops the loading spinner's frame animation, not only hides its view.
        assertFalse(((AnimationDrawable) ((ImageView) page.findViewById(R.id.img_juhuaCenter)).getDrawable()).isRunning());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("orders", ((TextView) ((ViewGroup) dataView).getChildAt(0)).getText().toString());

        // no listener hides the button; the network branch opens the settings
        page.showEmpty(R.mipmap.icon_no_wifi, "Offline", "Retry", null, true);
        assertEquals(View.GONE, page.findViewById(R.id.btn).getVisibility());
        page.findViewById(R.id.settingNet).performClick();
        assertEquals("android.settings.SETTINGS", shadowOf(page).getNextStartedActivity().getAction());

        List<String> clicks = new ArrayList<>();
        // The right top-bar button takes the given text in simple_tv_doit and runs the listener
        // when clicked.
        page.setTopBarRightButton("Save", v -> clicks.add("save"));
        page.findViewById(R.id.simple_tv_doit).performClick();
        assertEquals(List.of("save"), clicks);
        // initTopBarLeftButton in onCreate wired the back view to finish the page.
        page.findViewById(R.id.simple_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void eventsReachThePageUntilDestroyed() {
        // setup drives create, start and resume, and by then the page is subscribed to the default
        // bus.
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        Event other = new Event().setAction("other");
        // A NetEvent arrives at onResponseData as its request action, 7, while a plain Event
        // arrives at onNotifyToDo as itself, so got becomes [7, other].
        EventBus.getDefault().post(new NetEvent().setRequestAction(7));
        EventBus.getDefault().post(other);
        // After destroy the page gets no more posts, so the action-8 event must not appear.
        controller.destroy();
        EventBus.getDefault().post(new NetEvent().setRequestAction(8));
        assertEquals(List.of(7, other), controller.get().got);
    }

    @Test
    public void fragmentAndLayoutWrapTheirContent() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Part part = new Part();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, part).commitNow();
        // The fragment's view is the base view with the layout from getLayoutId inside it;
        // tv_from_camera belongs to that layout, which proves it was inflated.
        assertTrue(part.getView() instanceof BririVanBaseView);
        assertNotNull(part.getView().findViewById(R.id.tv_from_camera));
        part.showEmpty("Empty");
        assertEquals("Empty", ((TextView) part.getView().findViewById(R.id.msg)).getText().toString());

        Panel panel = new Panel(host);
        // getDataView returns the inflated layout, which sits as the first child of the dataView
        // container.
        assertSame(panel.getDataView(), ((ViewGroup) panel.findViewById(R.id.dataView)).getChildAt(0));
        // A base layout keeps its title bar hidden until showTitleBar is called.
        assertEquals(View.GONE, panel.findViewById(R.id.rl_simple).getVisibility());
        panel.showTitleBar();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.rl_simple).getVisibility());
    }

    @Test
    public void dragFromLeftEdgeFinishesSwipePage() {
        SwipePage page = Robolectric.buildActivity(SwipePage.class).setup().get();
        SwipeBackLayout layout = page.getSwipeBackLayout();
        View content = layout.getChildAt(0);
        int width = layout.getWidth();
        drag(layout, width / 2, width - 1); // not from the edge
        assertEquals(0f, content.getTranslationX(), 0f);
        drag(layout, 1, width / 5); // too short: slides back
        assertEquals(0f, content.getTranslationX(), 0f);
        // With swipe-back off, even a drag across nearly the full width leaves the page open.
        page.setSwipeBackEnable(false);
        drag(layout, 1, width - 1);
        assertFalse(page.isFinishing());
        page.setSwipeBackEnable(true);
        // Two thirds of the width from the edge is far enough to finish the page once the settle
        // animation has run.
        drag(layout, 1, width * 2 / 3);
        assertTrue(page.isFinishing());
    }

    private static void drag(View view, float fromX, float toX) {
        // Four events: down at fromX, a move to the midpoint, a move to toX, then up at toX, so
        // the release adds no further travel.
        float[] xs = {fromX, (fromX + toX) / 2, toX, toX};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            // Event times step by 10 ms, and y stays at 100 so the drag is purely horizontal.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], xs[i], 100, 0));
        }
        // One second of looper time lets the slide-back or finish animation complete before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
