/*
 * Checks the contract BaseActivity keeps with the CoreWidget it hosts. A small HostActivity lays
 * out a title bar and a ListWidget under R.id.widget, and both append every hook they get to the
 * shared calls list. The first test asserts the exact order of those hooks during setup. It also
 * checks that the start parameter, the title and key handling reach the widget, and that teardown
 * ends with the presenter's onDestroy. The second test checks that the title bar's left slot
 * finishes the screen.
 */
package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.core.R;
import com.app.model.form.UserForm;
import com.app.widget.CoreWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import base.BasePresenter;
import mvp.BasePresenter2;
import mvp.BaseView;

/** A screen built on BaseActivity hosts the widget at R.id.widget through its whole life. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Static and shared by both tests, so each test clears it first; the ordered asserts depend on
     * starting empty.
     */
    static final List<String> calls = new ArrayList<>();

    static class HostActivity extends BaseActivity {
        @Override
        public void onCreateContent(Bundle savedInstanceState) {
            // Recorded first: the expected order shows the activity builds its content before any
            // widget hook runs.
            calls.add("activity.onCreateContent");
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater.from(this).inflate(R.layout.layout_title_bar, root, true);
            ListWidget widget = new ListWidget(this);
            // onCreateWidget finds the widget by this id, so the id must be set before
            // super.onCreateContent runs.
            widget.setId(R.id.widget);
            root.addView(widget);
            setContentView(root);
            // Called last because, as the recorded order shows, this is what leads to
            // onCreateWidget and the widget's own start sequence; calling it before setContentView
            // would find no widget.
            super.onCreateContent(savedInstanceState);
        }

        @Override
        public CoreWidget onCreateWidget() {
            BaseWidget widget = (BaseWidget) findViewById(R.id.widget);
            // start drives the widget's getPresenter, onCreateContent, addViewAction and
            // onAfterCreate hooks, in that order, before the activity's own onAfterCreate.
            widget.start(this);
            return widget;
        }

        @Override
        public void onAfterCreate(Bundle savedInstanceState) {
            calls.add("activity.onAfterCreate");
            // The title bar inflated in onCreateContent shows this text in txt_top_center.
            setTitle("Members");
        }
    }

    static class ListWidget extends BaseWidget implements BaseView {
        BasePresenter presenter;

        ListWidget(Context context) {
            super(context);
        }

        @Override
        public BasePresenter2 getPresenter() {
            // Built once and reused, so getPresenter is recorded a single time even if the base
            // class asks again.
            if (presenter == null) {
                calls.add("widget.getPresenter");
                presenter = new BasePresenter() {
                    @Override
                    public void onDestroy() {
                        calls.add("presenter.onDestroy");
                        // Records first, then calls super so the base presenter still runs its own
                        // cleanup.
                        super.onDestroy();
                    }
                };
            }
            return presenter;
        }

        @Override
        public void onCreateContent() {
            calls.add("widget.onCreateContent");
            // Inflates a layout into the widget; the test finds tv_content in it afterwards.
            loadLayout(R.layout.dialog_message_framework);
        }

        @Override
        public void addViewAction() {
            calls.add("widget.addViewAction");
        }

        @Override
        public void onAfterCreate() {
            calls.add("widget.onAfterCreate");
        }

        @Override
        public void onResume() {
            calls.add("widget.onResume");
        }

        @Override
        public void onPause() {
            calls.add("widget.onPause");
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // True only for back, which tells the activity the key was handled and keeps it from
            // finishing.
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    }

    @Test
    public void hostsTheWidgetThroughItsLifeAndEndsItsPresenter() {
        calls.clear();
        UserForm form = new UserForm();
        // A distinctive id so the test can confirm the widget reads back this exact form.
        form.userid = 42;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class);
        CoreActivity.putParam(intent, form);
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class, intent).setup();
        HostActivity activity = controller.get();

        // widget.onResume comes last because setup resumes the activity after both create phases
        // are done.
        assertEquals(List.of("activity.onCreateContent", "widget.getPresenter", "widget.onCreateContent",
                "widget.addViewAction", "widget.onAfterCreate", "activity.onAfterCreate", "widget.onResume"), calls);
        ListWidget widget = (ListWidget) activity.getCoreWidget();
        // the widget's layout was loaded into it, the title reached the title bar
        assertTrue(widget.findViewById(R.id.tv_content) != null);
        assertEquals("Members", ((TextView) activity.findViewById(R.id.txt_top_center)).getText().toString());
        // the widget reads the parameter the screen was started with
        assertEquals(42, ((UserForm) widget.getParam()).userid);
        // a key the widget handles goes no further
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The back key was consumed by the widget, so the activity's default back handling did not
        // finish the screen.
        assertFalse(activity.isFinishing());

        controller.pause().stop().destroy();
        assertTrue(calls.contains("widget.onPause"));
        // The presenter is ended after every other recorded hook, including the widget's onPause.
        assertEquals("presenter.onDestroy", calls.get(calls.size() - 1));
    }

    @Test
    public void titleBarLeftSlotGoesBack() {
        calls.clear();
        // Started without a parameter; only the title bar is exercised.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.findViewById(R.id.view_top_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
