/*
 * Checks that GonTextView reads design-size attributes and scales them for a 1280 x 720 landscape
 * mdpi screen, where each design value becomes two thirds of itself (960 to 640, 30 to 20).
 * freshScreenScale, also used by other test classes, uses reflection to put a new ScreenScale into
 * its holder, so the scale comes from the current test's configuration. The second test checks
 * that setters called after layout request a new layout and keep their values when the same layout
 * params are set again.
 */
package com.dalsaria.gonzalez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalsaria.gonzalez.view.GonTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class GonTextViewTest {

    /** ScreenScale keeps the first screen it sees for the whole JVM; start each test afresh. */
    public static void freshScreenScale() throws Exception {
        // Looks up the nested SingletonHolder class by its binary name with '$', then its static
        // field named instance.
        Field holder = Class.forName(ScreenScale.class.getName() + "$SingletonHolder").getDeclaredField("instance");
        Constructor<ScreenScale> make = ScreenScale.class.getDeclaredConstructor();
        // Both the field and the constructor are private, so access checks are turned off before
        // use.
        holder.setAccessible(true);
        make.setAccessible(true);
        // The field is static, so the target object is null; the new ScreenScale has not seen any
        // screen yet.
        holder.set(null, make.newInstance());
    }

    @Test
    public void designSizesScaleTo1280x720AndEveryCompoundDrawableStays() throws Exception {
        freshScreenScale();
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.gon_layout_width, "960")
                .addAttribute(R.attr.gon_layout_height, "wrap_content")
                .addAttribute(R.attr.gon_textSize, "40")
                .addAttribute(R.attr.gon_drawableWidth, "30")
                .addAttribute(R.attr.gon_drawableHeight, "30")
                .addAttribute(R.attr.gon_drawablePadding, "12")
                .addAttribute(android.R.attr.drawableLeft, "@android:color/black")
                .addAttribute(android.R.attr.drawableRight, "@android:color/white")
                .build();
        GonTextView view = new GonTextView(context, attrs);
        // The 0 x 0 params passed here do not survive: the view's own scaled width of 640 is
        // asserted below.
        new FrameLayout(context).addView(view, new FrameLayout.LayoutParams(0, 0));

        assertEquals(640, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().height);
        // 40 times 2/3 is 26.67, and the asserted 26 shows the fraction is dropped.
        assertEquals(26f, view.getTextSize(), 0f);
        Drawable[] sides = view.getCompoundDrawables();
        assertNotNull(sides[0]);
        assertNotNull(sides[2]);
        // The 30 design-pixel drawable width becomes 20 in the bounds.
        assertEquals(20, sides[2].getBounds().width());
    }

    @Test
    public void sizeMarginAndPaddingSetInCodeOnAnAttachedViewAskForLayoutAndOutlastTheNextLayoutParams() throws Exception {
        freshScreenScale();
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.gon_layout_width, "960")
                .addAttribute(R.attr.gon_layout_margin, "30")
                .addAttribute(R.attr.gon_padding, "30")
                .build();
        GonTextView view = new GonTextView(context, attrs);
        FrameLayout parent = new FrameLayout(context);
        parent.addView(view, new FrameLayout.LayoutParams(0, 0));
        // The parent is measured and laid out at full screen first, so isLayoutRequested below
        // reflects the setters and not the first layout.
        parent.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1280, 720);

        view.setGonWidth(480);
        view.setGonMarginLeft(60);
        assertTrue(view.isLayoutRequested());
        view.setGonPaddingLeft(60);
        // Setting the same params again must not undo values set in code; the asserts below read
        // after this call.
        view.setLayoutParams(view.getLayoutParams());
        assertEquals(480, view.getGonWidth());
        // getGonWidth keeps the design value 480, while the params hold 480 * 2/3 = 320. Margin
        // and padding of 60 likewise become 40.
        assertEquals(320, view.getLayoutParams().width);
        assertEquals(40, ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin);
        assertEquals(40, view.getPaddingLeft());
    }
}
