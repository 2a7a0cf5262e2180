/*
 * Tests the palaemon focus layouts inside a Robolectric activity whose content is a
 * GonLinearLayout. Keys go in through ViewRootImpl, so they take the same input path as remote
 * keys. setUp resets ScreenScale, attaches the root and gives the window focus, which key dispatch
 * needs. Tests cover pal_focus_right_id, focus movement and spacing in the horizontal and vertical
 * lists, the scale animation on focus, and the frames FocusDelegate reports through recordFrames.
 * Tests that change ConfigManager.getInstance() settings set them back to disabled and mode 0 in
 * finally.
 */
package com.dalsaria.palaemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsaria.gonzalez.GonTextViewTest;
import com.dalsaria.gonzalez.layout.GonLinearLayout;
import com.dalsaria.palaemon.anim.ConfigManager;
import com.dalsaria.palaemon.delegate.FocusDelegate;
import com.dalsaria.palaemon.layout.DBHorizontalRecyclerView;
import com.dalsaria.palaemon.layout.DBRelativeLayout;
import com.dalsaria.palaemon.layout.DBVerticalRecyclerView;
import com.dalsaria.palaemon.leanback.OnChildSelectedListener;
import com.dalsaria.palaemon.model.FocusBgRes;
import com.dalsaria.palaemon.view.DBView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(application = Application.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class PalaemonFocusTest {

    private Activity activity;
    private GonLinearLayout root;

    @Before
    public void setUp() throws Exception {
        // Resets the scale so views in this test are sized for the 1280 x 720 mdpi configuration.
        GonTextViewTest.freshScreenScale();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new GonLinearLayout(activity);
        activity.setContentView(root);
        // Runs pending main-looper work so the content view is attached before the window gets
        // focus.
        ShadowLooper.idleMainLooper();
        ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(true);
    }

    /** Through the window's input stages, as a remote's key arrives: pre-IME, dispatch, focus search. */
    private void press(int keyCode) {
        // dispatchInputEvent enters the window's input stages, so an arrow key no view consumes
        // goes on to focus search, as on a device.
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Focus changes and posted work only run once the main looper is idled.
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView.Adapter<RecyclerView.ViewHolder> cards(int count) {
        return cards(count, false);
    }

    /** Cards of 200 x 100; focus-styled ones are DBViews, which a FocusDelegate frames. */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> cards(int count, boolean focusStyled) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View card = focusStyled ? new DBView(parent.getContext(), null, 0) : new View(parent.getContext());
                // Made focusable so DPAD focus search can land on each card; a plain View is not
                // focusable by default.
                card.setFocusable(true);
                // Each card is 200 x 100; the scroll distances in the tests are chosen against
                // this 200 width.
                card.setLayoutParams(new RecyclerView.LayoutParams(200, 100));
                return new RecyclerView.ViewHolder(card) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Nothing is bound: the cards carry no content, only size and focusability.
                return count;
            }
        };
    }

    @Test
    public void dpadRightGoesToTheViewNamedByPalFocusRightId() {
        // The named view is a card that keeps focus from its own children: the card itself is focused.
        FrameLayout target = new FrameLayout(activity);
        target.setId(android.R.id.button1);
        target.setFocusable(true);
        // Blocking descendants makes focus land on the FrameLayout itself instead of the Button
        // inside it.
        target.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        target.addView(new Button(activity), 100, 50);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pal_focus_right_id, "@android:id/button1").build();
        DBRelativeLayout card = new DBRelativeLayout(activity, attrs);
        card.setFocusable(true);
        card.addView(new TextView(activity));
        // The target comes before the card in the root, so it does not lie to the card's right.
        // Reaching it on DPAD_RIGHT shows the named id was followed.
        root.addView(target, 200, 100);
        root.addView(card, 200, 100);
        ShadowLooper.idleMainLooper();

        assertTrue(card.requestFocus());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(target.isFocused());
    }

    @Test
    public void horizontalListMovesFocusRightAndKeepsItOnTheLastItem() {
        DBHorizontalRecyclerView list = new DBHorizontalRecyclerView(activity, Robolectric.buildAttributeSet().build());
        list.setHorizontalSpacing(49);
        list.setAdapter(cards(3));
        root.addView(list, 1000, 100);
        // The Button gives focus somewhere to go beyond the list. The third DPAD_RIGHT, pressed on
        // the last card, must leave focus where it is.
        root.addView(new Button(activity), 200, 100);
        ShadowLooper.idleMainLooper();

        // Set as 49, the measured gap between cards 0 and 1 is 33 pixels, about two thirds of 49.
        assertEquals(33, list.getChildAt(1).getLeft() - list.getChildAt(0).getRight());
        assertTrue(list.requestFocus());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(list.getChildAt(2).isFocused());
        // The selected position follows focus to the last adapter position, 2.
        assertEquals(2, list.getSelectedPosition());
    }

    @Test
    public void verticalListTellsItsSelectionAndLeavesUpwardToItsFocusUpId() {
        Button avatar = new Button(activity);
        avatar.setId(android.R.id.button1);
        DBVerticalRecyclerView list = new DBVerticalRecyclerView(activity, Robolectric.buildAttributeSet().build());
        List<Integer> selected = new ArrayList<>();
        list.setVerticalSpacing(20);
        list.setAdapter(cards(4));
        root.addView(list, 200, 600);
        root.addView(avatar, 200, 100);
        // DPAD_UP from the first card leaves the list for the view with this id.
        list.setFocusUpId(android.R.id.button1);
        list.setSelectedPosition(0);
        list.setOnChildViewHolderSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int sub) {
                selected.add(position);
            }
        });
        ShadowLooper.idleMainLooper();

        assertTrue(list.requestFocus());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_UP);
        // Expected sequence: focus selects 0, DOWN selects 1, the first UP returns to 0, and the
        // second UP leaves the list for the avatar without a new selection.
        assertEquals(Arrays.asList(0, 1, 0), selected);
        assertTrue(avatar.isFocused());
    }

    @Test
    public void focusedViewScalesToItsPalFocusRatioAndThePreviousOneBack() {
        ConfigManager config = ConfigManager.getInstance();
        config.setFocusEffectEnabled(true);
        config.setFocusMode(1);
        try {
            DBRelativeLayout layout = new DBRelativeLayout(activity);
            // The recorder is attached before any child is added, so every frame reported while
            // focus moves is captured.
            List<Rect> frames = recordFrames(layout);
            AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.pal_focus_ratio, "1.2").build();
            DBView first = new DBView(activity, attrs, 0);
            DBView second = new DBView(activity, attrs, 0);
            first.setFocusable(true);
            second.setFocusable(true);
            layout.addView(first, 100, 100);
            layout.addView(second, 100, 100);
            root.addView(layout, 400, 400);
            ShadowLooper.idleMainLooper();

            // Focusing first and then second gives second a gain and first a loss, each with an
            // animation to check at its end.
            first.requestFocus();
            second.requestFocus();
            assertEquals(1.2f, endScale(second), 1e-3f);
            assertEquals(1f, endScale(first), 1e-3f);
            // The last frame is 100 * 1.2 = 120 wide, matching the focused view's scaled size.
            assertEquals(120, frames.get(frames.size() - 1).width());
        } finally {
            config.setFocusEffectEnabled(false);
            config.setFocusMode(0);
        }
    }

    @Test
    public void movingLeftOntoACardPartlyScrolledOffTheListFramesItWhereTheListScrollsIt() {
        ConfigManager.getInstance().setFocusEffectEnabled(true);
        try {
            DBRelativeLayout layout = new DBRelativeLayout(activity);
            List<Rect> frames = recordFrames(layout);
            DBHorizontalRecyclerView list = new DBHorizontalRecyclerView(activity, Robolectric.buildAttributeSet().build());
            // Focus-styled cards are DBViews, so frames are reported for them as focus moves.
            list.setAdapter(cards(10, true));
            layout.addView(list, 1000, 100);
            root.addView(layout, 1000, 100);
            ShadowLooper.idleMainLooper();
            // Card 1 shows only its right half at the list's left edge; card 2 has focus.
            list.scrollBy(300, 0);
            ShadowLooper.idleMainLooper();
            // Card 2 can be found by adapter position because it is laid out after the scroll.
            assertTrue(list.findViewHolderForAdapterPosition(2).itemView.requestFocus());

            press(KeyEvent.KEYCODE_DPAD_LEFT);
            // Advances the clock 1000 ms so the list's scroll to bring card 1 into view, and the
            // frame update, finish before positions are read.
            ShadowLooper.idleMainLooper(1000);
            View card = list.findViewHolderForAdapterPosition(1).itemView;
            assertTrue(card.isFocused());
            int[] at = new int[2];
            card.getLocationInWindow(at);
            // The frame's left must equal card 1's window x after the list has scrolled it, not
            // where it sat half outside the list.
            assertEquals(at[0], frames.get(frames.size() - 1).left);
        } finally {
            ConfigManager.getInstance().setFocusEffectEnabled(false);
        }
    }

    /**
     * Reads the x scale the view's animation reaches at its end: the animation is initialized,
     * started at 0 and sampled at its own duration.
     */
    private static float endScale(View view) {
        Animation animation = view.getAnimation();
        Transformation end = new Transformation();
        // initialize must run before getTransformation. The sizes are a 100 x 100 view in a 400 x
        // 400 parent, as in the scale test.
        animation.initialize(100, 100, 400, 400);
        animation.setStartTime(0);
        animation.getTransformation(animation.getDuration(), end);
        float[] values = new float[9];
        end.getMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** The frames the layout's focus background is given, in order. */
    private static List<Rect> recordFrames(DBRelativeLayout layout) {
        List<Rect> frames = new ArrayList<>();
        layout.setOnGlobalFocusChangedListner(new FocusDelegate.FocusChangeCallback() {
            @Override
            public void onFocusEntered(View currentView) {
            }

            @Override
            public void onFocusBackgroundChanged(View oldView, View newFocus, FocusBgRes bg, Rect rect) {
                // Each rect is copied, so later changes to the passed Rect cannot alter frames
                // already recorded.
                frames.add(new Rect(rect));
            }

            @Override
            public void onFocusRectChanged(View currentView, Rect rect) {
            }
        });
        return frames;
    }
}
