/*
 * A GonRelativeLayout with focus styling, directional navigation and an optional block-focus mode.
 * FocusViewManager is always created; it holds the focus background, scale ratio, navigation
 * targets and listeners, loaded from XML through readAttributes. FocusDelegate exists only when
 * the focus effect is enabled in ConfigManager. When present, it receives each key's direction
 * before dispatch and has its scroll cancelled on detach. Block mode works as in the horizontal
 * list: descendants are blocked after a child takes focus and opened again by requestFocus and
 * focusSearch.
 */
package com.dalsaria.palaemon.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.gonzalez.layout.GonRelativeLayout;
import com.dalsaria.palaemon.R;
import com.dalsaria.palaemon.anim.ConfigManager;
import com.dalsaria.palaemon.delegate.FocusDelegate;
import com.dalsaria.palaemon.delegate.FocusViewManager;
import com.dalsaria.palaemon.focus.FocusChangeListener;
import com.dalsaria.palaemon.focus.FocusStyledHost;
import com.dalsaria.palaemon.focus.PalaemonKeyListener;
import com.dalsaria.palaemon.model.FocusBgRes;

/**
 * 支持点亮和焦点的相对布局
 */
public class DBRelativeLayout extends GonRelativeLayout implements FocusStyledHost {

    private boolean blockFocus;

    /**
     * Created in every constructor, so the focus setters and getters can call it without a null
     * check.
     */
    FocusViewManager focusHelper;
    /**
     * Null when the focus effect was disabled at construction, which is why every use is
     * null-checked.
     */
    private FocusDelegate scaleHelper;

    public DBRelativeLayout(Context context) {

        super(context, null);
        blockFocus = false;
        initFocusHelpers();
    }

    public DBRelativeLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        blockFocus = false;
        initFocusHelpers();
        readAttributes(context, attrs);
    }

    public DBRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        blockFocus = false;
        initFocusHelpers();
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DBRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        blockFocus = false;
        initFocusHelpers();
        readAttributes(context, attrs);
    }

    /**
     * The focus effect setting is read once here; changing it later does not add or remove the
     * delegate on an existing layout.
     */
    private void initFocusHelpers() {

        focusHelper = new FocusViewManager(this);
        if (ConfigManager.getInstance().isFocusEffectEnabled()) {
            scaleHelper = new FocusDelegate(this);
        }
    }

    public void readAttributes(Context context, AttributeSet attrs) {

        TypedArray viewA = context.obtainStyledAttributes(attrs, R.styleable.PalaemonView);
        try {
            // Defaults to the current blockFocus, which is false at this point.
            boolean isBlockSub = viewA.getBoolean(R.styleable.PalaemonView_pal_focus_block, blockFocus);
            setBlockFocus(isBlockSub);
        } finally {
            viewA.recycle();
        }
        // Focus attributes are read after the block flag, through the helper created in
        // initFocusHelpers.
        focusHelper.loadAttributes(context, attrs);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        // The direction is recorded before the event reaches the children, so it is already set
        // when this key causes a focus change.
        if (scaleHelper != null) {
            scaleHelper.setDirectionFromKey(event);
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public View focusSearch(View v, int direction) {
        // Opens this layout's descendants, then walks from the search result up through its
        // ancestors and opens each blocked ViewGroup. Unlike the horizontal list, it returns that
        // first result instead of searching again.
        if (blockFocus) {
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            View result = super.focusSearch(v, direction);
            View view = result;
            while (view != null) {
                if (view instanceof ViewGroup && ((ViewGroup) view).getDescendantFocusability()
                        == FOCUS_BLOCK_DESCENDANTS) {
                    ((ViewGroup) view).setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
                }
                if (view.getParent() == null || !(view.getParent() instanceof View)) {
                    break;
                } else {
                    view = (View) view.getParent();
                }
            }
            return result;
        }
        return super.focusSearch(v, direction);
    }

    @Override
    public FocusBgRes getOnFocusBgRes() {
        return focusHelper.getOnFocusBgRes();
    }

    @Override
    public float getOnFocusRatio() {
        return focusHelper.getOnFocusRatio();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any scroll the delegate started so it does not continue after the view has left
        // the window.
        if (scaleHelper != null) {
            scaleHelper.cancelScroll();
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Once a child holds focus, the layout becomes focusable and blocks its descendants, so
        // focus entering from outside reaches the layout first.
        super.requestChildFocus(child, focused);
        if (blockFocus) {
            setFocusable(true);
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Descendants are opened and the layout made unfocusable, and the default search picks the
        // child; no specific child is chosen here.
        if (blockFocus) {
            setFocusable(false);
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setBlockFocus(boolean blockFocus) {
        this.blockFocus = blockFocus;
        // Passing false only clears the flag; the focusability settings already applied stay as
        // they are.
        if (blockFocus) {
            setFocusable(true);
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        }
    }

    public void setDrawFocusedBgDisable(boolean disable) {
        // Has no effect when the focus effect was disabled at construction.
        if (scaleHelper != null) {
            scaleHelper.setSkipFocusMove(disable);
        }
    }

    /**
     * The id and fallback-view setters store navigation targets in focusHelper.
     */
    public void setFocusDownId(int nextId) {
        focusHelper.setDownId(nextId);
    }

    public void setFocusDownView(View focusDownView) {
        focusHelper.setDownFallbackView(focusDownView);
    }

    public void setFocusLeftId(int nextId) {
        focusHelper.setLeftId(nextId);
    }

    public void setFocusLeftView(View focusLeftView) {
        focusHelper.setLeftFallbackView(focusLeftView);
    }

    public void setFocusRightId(int nextId) {
        focusHelper.setRightId(nextId);
    }

    public void setFocusRightView(View focusRightView) {
        focusHelper.setRightFallbackView(focusRightView);
    }

    public void setFocusUpId(int nextId) {
        focusHelper.setUpId(nextId);
    }

    public void setFocusUpView(View focusUpView) {
        focusHelper.setUpFallbackView(focusUpView);
    }

    public void setOnFocusBgRes(FocusBgRes onFocusBgRes) {
        focusHelper.setFocusBgRes(onFocusBgRes);
    }

    public void setOnFocusRatio(float onFocusRatio) {
        focusHelper.setFocusRatio(onFocusRatio);
    }

    /**
     * 焦点view缩放监听
     */
    public void setOnFocusedViewScaleListener(FocusDelegate.OnFocusScaleListener listener) {
        // Ignored when the focus effect was disabled, because no delegate exists to hold the
        // listener.
        if (scaleHelper != null) {
            scaleHelper.setFocusScaleListener(listener);
        }
    }

    public void setOnGlobalFocusChangedListner(FocusDelegate.FocusChangeCallback focusChangeCallback) {
        // Silently dropped when scaleHelper is null.
        if (scaleHelper != null) scaleHelper.setFocusCallback(focusChangeCallback);
    }

    public void setOnPalaemonFocusListener(FocusChangeListener focusListener) {
        // Stored in focusHelper, which is always present, so this works whether or not the focus
        // effect is enabled.
        focusHelper.setFocusChangeListener(focusListener);
    }

    public void setPalaemonKeyListener(PalaemonKeyListener keyListener) {
        focusHelper.setKeyListener(keyListener);
    }

    /**
     * 不再使用这个接口
     */
    @Deprecated
    public void setScaleBgDisable(boolean disable) {
        // Does nothing when scaleHelper is null.
        if (scaleHelper != null) {
            scaleHelper.setIgnoreFocus(disable);
        }
    }
}
