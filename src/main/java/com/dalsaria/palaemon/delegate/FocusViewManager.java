/*
 * Gives a container view explicit D-pad focus targets and forwards its key and focus events to
 * optional listeners. The constructor installs both handlers on the container and finds the
 * window's decor view through the hosting Activity. Per-direction ids, set by setters or by
 * loadAttributes from layout attributes, are looked up in that decor view, and a fallback view is
 * used when an id is -1 or not found. Before focus moves, the target is made focusable and each
 * ancestor that blocks descendant focus is opened. As a FocusStyledHost it also exposes the focus
 * background resource and the scale ratio.
 */
package com.dalsaria.palaemon.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.palaemon.R;
import com.dalsaria.palaemon.model.FocusBgRes;
import com.dalsaria.palaemon.focus.FocusChangeListener;
import com.dalsaria.palaemon.focus.FocusStyledHost;
import com.dalsaria.palaemon.focus.PalaemonKeyListener;

public class FocusViewManager implements FocusStyledHost {

    private ViewGroup container;
    private PalaemonKeyListener keyListener;
    private FocusChangeListener focusChangeListener;
    private View decorView;
    private FocusBgRes focusBgRes;
    /**
     * Reported as the on-focus ratio; the default 1 means no scaling.
     */
    private float focusRatio = 1;

    /**
     * -1 marks a direction with no id target, so only its fallback view can be used.
     */
    private int leftId = -1;
    private int upId = -1;
    private int rightId = -1;
    private int downId = -1;
    /**
     * Fallback targets, used when the matching id is -1 or not in the window.
     */
    private View leftView;
    private View upView;
    private View rightView;
    private View downView;

    public FocusViewManager(ViewGroup container) {
        this.container = container;
        this.container.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN events are handled; key-up events reach the final return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // The listener's result is inverted here, but the outcome matches the
                            // other arrows: a listener returning true consumes the key and focusUp
                            // is skipped, while a false result or no listener lets focusUp try its
                            // target.
                            if (keyListener != null ? !keyListener.onKey(v, KeyEvent.KEYCODE_DPAD_UP, event) : true) {
                                if (focusUp()) {
                                    return true;
                                }
                            } else {
                                return true;
                            }
                            // No up target was found, so the key falls through unconsumed.
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // The listener sees each arrow first and can consume it; otherwise the
                            // manager tries its own target and, if none is set, returns false and
                            // leaves the key to normal handling.
                            if (keyListener != null ? keyListener.onKey(v, KeyEvent.KEYCODE_DPAD_DOWN, event) : false) {
                                return true;
                            }

                            if (focusDown()) {
                                return true;
                            }

                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (keyListener != null ? keyListener.onKey(v, KeyEvent.KEYCODE_DPAD_LEFT, event) : false) {
                                return true;
                            }

                            if (focusLeft()) {
                                return true;
                            }

                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (keyListener != null ? keyListener.onKey(v, KeyEvent.KEYCODE_DPAD_RIGHT, event) : false) {
                                return true;
                            }

                            if (focusRight()) {
                                return true;
                            }

                            break;
                        // Non-arrow keys go only to the listener, whose answer is returned as is;
                        // with no listener they stay unconsumed.
                        default:
                            if (keyListener != null) {
                                return keyListener.onKey(v, event.getKeyCode(), event);
                            } else {
                                return false;
                            }
                    }
                }

                return false;
            }
        });

        // Focus changes on the container itself are relayed to focusChangeListener when one is
        // set.
        container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChanged(v, hasFocus);
                }
            }
        });

        // decorView stays null when no Activity wraps the context; every id lookup is then skipped
        // and only fallback views can take focus.
        Activity activity = findActivity(container);
        if (activity instanceof Activity) {
            decorView = activity.getWindow().getDecorView();
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears, since a view's context may be a
     * wrapper around it; returns null once the chain ends without one.
     */
    private Activity findActivity(View v) {
        Context context = v.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // Unblocks descendant focus on every ancestor so the target view can take focus. The target's
    // own mode is kept, so a group that blocks its children takes focus itself.
    private void fixDescendantFocusability(View focus) {
        View parent = focus.getParent() instanceof View ? (View) focus.getParent() : null;
        while (parent != null) {
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                // Only BLOCK is changed, to AFTER; groups set to BEFORE or AFTER keep their mode,
                // so groups that already let children take focus are left alone.
                if (viewGroup.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                    viewGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                }
            }
            // The walk stops at the root, whose parent is not a View.
            if (parent.getParent() != null && parent.getParent() instanceof View) {
                parent = (View) parent.getParent();
            } else {
                break;
            }
        }
    }

    public void setFocusRatio(float focusRatio) {
        this.focusRatio = focusRatio;
    }


    /**
     * Reads the four direction ids and the ratio from the PalaemonView styleable; each attribute
     * missing from the layout keeps the current value as its default, so values from earlier
     * setters survive.
     */
    public void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PalaemonView);
        try {
            leftId = ta.getResourceId(R.styleable.PalaemonView_pal_focus_left_id, leftId);
            rightId = ta.getResourceId(R.styleable.PalaemonView_pal_focus_right_id, rightId);
            upId = ta.getResourceId(R.styleable.PalaemonView_pal_focus_up_id, upId);
            downId = ta.getResourceId(R.styleable.PalaemonView_pal_focus_down_id, downId);
            focusRatio = ta.getFloat(R.styleable.PalaemonView_pal_focus_ratio, focusRatio);
            // pal_focus_dimen_ratio is read second, so it wins when both ratio attributes are
            // present.
            focusRatio = ta.getFloat(R.styleable.PalaemonView_pal_focus_dimen_ratio, focusRatio);
        } finally {
            // The TypedArray is recycled even if a read throws.
            ta.recycle();
        }
    }


    @Override
    public FocusBgRes getOnFocusBgRes() {
        return focusBgRes;
    }

    @Override
    public float getOnFocusRatio() {
        return focusRatio;
    }

    /**
     * Passing -1 clears the id, leaving only the left fallback view as a target.
     */
    public void setLeftId(int leftId) {
        if (container == null) {
            return;
        }
        this.leftId = leftId;
    }

    /**
     * Kept by reference and used only when the left id is -1 or not found in the window.
     */
    public void setLeftFallbackView(View focus) {
        if (container == null) {
            return;
        }
        this.leftView = focus;
    }

    public void setFocusBgRes(FocusBgRes focusBgRes) {
        this.focusBgRes = focusBgRes;
    }

    public void setFocusChangeListener(FocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setKeyListener(PalaemonKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * The id has precedence and is looked up across the whole window. The view from
     * setLeftFallbackView is used only when the id is -1 or not found. Returns false with no
     * target, leaving the key unconsumed.
     */
    public boolean focusLeft() {
        View focus;
        // findViewById searches the whole window, so the target can sit outside this container.
        if (container == null || decorView == null || leftId == -1 || decorView.findViewById(leftId) == null) {
            if (container != null && leftView != null) {
                // Forcing focusable lets a view declared unfocusable in the layout still receive
                // the move.
                leftView.setFocusable(true);
                fixDescendantFocusability(leftView);
                focus = leftView;
            } else {
                return false;
            }
        } else {
            // The lookup repeats here; the earlier call only tested that the view exists.
            focus = decorView.findViewById(leftId);
            focus.setFocusable(true);
            fixDescendantFocusability(focus);
        }
        // The direction tells a target group which way focus arrived so it can pick a child; true
        // is returned whether or not the request succeeds, so the key is consumed either way.
        focus.requestFocus(View.FOCUS_LEFT);
        return true;

    }

    public void setRightId(int rightId) {
        if (container == null) {
            return;
        }
        this.rightId = rightId;
    }

    public void setUpId(int upId) {
        if (container == null) {
            return;
        }
        this.upId = upId;
    }

    /**
     * Uses the same lookup order as focusLeft, with rightId and rightView.
     */
    public boolean focusRight() {
        View focus;
        if (container == null || decorView == null || rightId == -1 || decorView.findViewById(rightId) == null) {
            if (container != null && rightView != null) {
                rightView.setFocusable(true);
                fixDescendantFocusability(rightView);
                focus = rightView;
            } else {
                return false;
            }
        } else {
            focus = decorView.findViewById(rightId);
            focus.setFocusable(true);
            fixDescendantFocusability(focus);
        }
        // As in focusLeft, the key counts as consumed even if the target refuses focus.
        focus.requestFocus(View.FOCUS_RIGHT);
        return true;
    }

    public void setUpFallbackView(View focus) {
        if (container == null) {
            return;
        }
        this.upView = focus;
    }

    public void setDownId(int downId) {
        if (container == null) {
            return;
        }
        this.downId = downId;
    }

    public void setRightFallbackView(View focus) {
        if (container == null) {
            return;
        }
        this.rightView = focus;
    }

    /**
     * Uses the same lookup order as focusLeft, with upId and upView.
     */
    public boolean focusUp() {
        View focus;
        // With decorView null, an id from setUpId is never used; only upView can serve.
        if (container == null || decorView == null || upId == -1 || decorView.findViewById(upId) == null) {
            if (container != null && upView != null) {
                upView.setFocusable(true);
                fixDescendantFocusability(upView);
                focus = upView;
            } else {
                return false;
            }
        } else {
            focus = decorView.findViewById(upId);
            focus.setFocusable(true);
            fixDescendantFocusability(focus);
        }
        focus.requestFocus(View.FOCUS_UP);
        return true;
    }

    public void setDownFallbackView(View focus) {
        if (container == null) {
            return;
        }
        this.downView = focus;
    }

    /**
     * Uses the same lookup order as focusLeft, with downId and downView.
     */
    public boolean focusDown() {
        View focus;
        if (container == null || decorView == null || downId == -1 || decorView.findViewById(downId) == null) {
            if (container != null && downView != null) {
                downView.setFocusable(true);
                fixDescendantFocusability(downView);
                focus = downView;
            } else {
                return false;
            }
        } else {
            focus = decorView.findViewById(downId);
            focus.setFocusable(true);
            fixDescendantFocusability(focus);
        }
        focus.requestFocus(View.FOCUS_DOWN);
        return true;
    }

}
