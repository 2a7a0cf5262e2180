/*
 * Gives one View remote-style D-pad navigation. The constructor installs a key listener that
 * ignores key-ups, throttles key-downs by keyIntervalMillis, and passes each key to an optional
 * PalaemonKeyListener; arrow keys it does not consume go to the matching focus method. Each focus
 * method first looks up the configured target id in the window's decor view, then tries the
 * fallback view. It makes the chosen view focusable, unblocks its ancestors, requests focus and
 * plays a navigation sound. Ids come from setters or from XML through loadAttributes, and the
 * focus background and ratio are served to FocusStyledHost callers.
 */
package com.dalsaria.palaemon.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.palaemon.R;
import com.dalsaria.palaemon.model.FocusBgRes;
import com.dalsaria.palaemon.focus.FocusChangeListener;
import com.dalsaria.palaemon.focus.FocusStyledHost;
import com.dalsaria.palaemon.focus.PalaemonKeyListener;

public class ViewFocusDelegate implements FocusStyledHost {

    /**
     * The view whose key and focus-change listeners this delegate installs; set once in the
     * constructor.
     */
    private View view;

    private FocusBgRes focusBgRes;
    private FocusChangeListener focusChangeListener;
    private PalaemonKeyListener keyListener;

    /**
     * -1 means no id target in that direction; ids are searched in decorView, and the fallback
     * views are used when no id is set or the id is not found.
     */
    private int leftId = -1;
    private int upId = -1;
    private int rightId = -1;
    private int downId = -1;
    private View leftFallbackView;
    private View upFallbackView;
    private View rightFallbackView;
    private View downFallbackView;
    /**
     * Defaults to 1f; exposed through getOnFocusRatio and changed by setFocusRatio or
     * loadAttributes.
     */
    private float focusRatio = 1f;

    /**
     * Root view of the hosting Activity's window, so id lookups reach views anywhere in the
     * window, not only inside view.
     */
    private View decorView;

    public ViewFocusDelegate(View view) {

        this.view = view;
        // setOnKeyListener replaces any key listener already on the view, so further key handling
        // has to come through setKeyListener.
        this.view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consume = false;
                // Only key-downs are handled; key-ups return false and continue to the view's own
                // key handling.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                long currentTimeMillis = System.currentTimeMillis();
                // Key-downs within keyIntervalMillis of the last accepted one are swallowed as
                // handled. With a 200 ms interval and presses at 0, 150 and 250 ms, the 150 ms
                // press is dropped and the 250 ms one passes, because lastKeyTime still holds 0.
                if (currentTimeMillis - lastKeyTime < keyIntervalMillis) {
                    return true;
                }
                lastKeyTime = currentTimeMillis;

                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // The listener gets the first chance at each arrow key; the focus move
                        // runs only when it declines.
                        consume = keyListener != null && keyListener.onKey(v, KeyEvent.KEYCODE_DPAD_LEFT, event);
                        if (!consume) {
                            consume = focusLeft();
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_UP:

                        consume = keyListener != null && keyListener.onKey(v, KeyEvent.KEYCODE_DPAD_UP, event);
                        if (!consume) {
                            consume = focusUp();
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        consume = keyListener != null && keyListener.onKey(v, KeyEvent.KEYCODE_DPAD_RIGHT, event);
                        if (!consume) {
                            consume = focusRight();
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        consume = keyListener != null && keyListener.onKey(v, KeyEvent.KEYCODE_DPAD_DOWN, event);
                        if (!consume) {
                            consume = focusDown();
                        }
                        break;

                    default:
                        // Non-arrow keys go only to the listener and stay unhandled when none is
                        // set.
                        if (keyListener != null) {
                            consume = keyListener.onKey(v, event.getKeyCode(), event);
                        }
                        break;
                }

                return consume;
            }
        });

        // Like the key listener, this replaces any focus-change listener on the view and forwards
        // every change to focusChangeListener when one is set.
        this.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChanged(v, hasFocus);
                }
            }
        });

        // findActivity returns null when no Activity is in the context chain; decorView then stays
        // null and the focus methods can only use fallback views.
        Activity activity = findActivity(view);
        if (activity instanceof Activity) {
            decorView = activity.getWindow().getDecorView();
        }
    }

    private Activity findActivity(View view) {
        Context context = view.getContext();
        // Unwraps ContextWrapper layers through getBaseContext until an Activity appears; a base
        // context that is not a wrapper ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Walks from target up through every View ancestor, switching FOCUS_BLOCK_DESCENDANTS to
     * FOCUS_AFTER_DESCENDANTS so that requestFocus on the target is not refused by a blocking
     * parent. The changed ancestors keep the new setting afterwards.
     */
    private void fixDescendantFocusability(View target) {
        View temp = target;
        while (temp != null) {
            if (temp instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) temp;
                if (viewGroup.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                    viewGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                }
            }
            if (temp.getParent() != null && temp.getParent() instanceof View) {
                temp = (View) temp.getParent();
            } else {
                temp = null;
            }
        }
    }

    public void setFocusRatio(float focusRatio) {
        this.focusRatio = focusRatio;
    }

    public void setLeftId(int leftId) {
        if (view != null) {
            this.leftId = leftId;
        }
    }


    public void loadAttributes(Context context, AttributeSet attrs) {
        // Each lookup uses the current field value as its default, so attributes absent from the
        // XML keep earlier values or -1.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PalaemonView);
        try {
            leftId = a.getResourceId(R.styleable.PalaemonView_pal_focus_left_id, leftId);
            rightId = a.getResourceId(R.styleable.PalaemonView_pal_focus_right_id, rightId);
            upId = a.getResourceId(R.styleable.PalaemonView_pal_focus_up_id, upId);
            downId = a.getResourceId(R.styleable.PalaemonView_pal_focus_down_id, downId);

            focusRatio = a.getFloat(R.styleable.PalaemonView_pal_focus_ratio, focusRatio);
            // Read after pal_focus_ratio, so pal_focus_dimen_ratio wins when both are set.
            focusRatio = a.getFloat(R.styleable.PalaemonView_pal_focus_dimen_ratio, focusRatio);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            a.recycle();
        }
    }

    public void setLeftFallbackView(View leftFallbackView) {
        if (view != null) {
            this.leftFallbackView = leftFallbackView;
        }
    }

    /**
     * Returns whatever setFocusBgRes stored, or null before it is called.
     */
    @Override
    public FocusBgRes getOnFocusBgRes() {
        return focusBgRes;
    }

    @Override
    public float getOnFocusRatio() {
        return focusRatio;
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

    public boolean focusLeft() {
        View leftView = null;
        // The id target takes precedence over leftFallbackView. Once a target is chosen the sound
        // plays and true is returned, whether or not requestFocus succeeds.
        if (view != null && decorView != null && leftId != -1 && decorView.findViewById(leftId) != null) {
            View target = decorView.findViewById(leftId);
            // Forced focusable because requestFocus does nothing for a view that cannot take
            // focus.
            target.setFocusable(true);
            fixDescendantFocusability(target);
            target.requestFocus(View.FOCUS_LEFT);
            leftView = target;
        } else if (view != null && leftFallbackView != null) {
            leftFallbackView.setFocusable(true);
            fixDescendantFocusability(leftFallbackView);
            leftFallbackView.requestFocus(View.FOCUS_LEFT);
            leftView = leftFallbackView;
        } else {
            return false;
        }
        leftView.playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
        return true;
    }

    public void setUpId(int upId) {
        if (view != null) {
            this.upId = upId;
        }
    }

    public void setUpFallbackView(View upFallbackView) {
        if (view != null) {
            this.upFallbackView = upFallbackView;
        }
    }

    /**
     * Same order as focusLeft: id target in decorView, then upFallbackView, otherwise false with
     * no sound.
     */
    public boolean focusUp() {
        View upView = null;
        if (view != null && decorView != null && upId != -1 && decorView.findViewById(upId) != null) {
            View target = decorView.findViewById(upId);
            target.setFocusable(true);
            fixDescendantFocusability(target);
            target.requestFocus(View.FOCUS_UP);
            upView = target;
        } else if (view != null && upFallbackView != null) {
            upFallbackView.setFocusable(true);
            fixDescendantFocusability(upFallbackView);
            upFallbackView.requestFocus(View.FOCUS_UP);
            upView = upFallbackView;
        } else {
            return false;
        }
        upView.playSoundEffect(SoundEffectConstants.NAVIGATION_UP);
        return true;
    }

    public void setRightId(int rightId) {
        if (view != null) {
            this.rightId = rightId;
        }
    }

    public void setRightFallbackView(View rightFallbackView) {
        if (view != null) {
            this.rightFallbackView = rightFallbackView;
        }
    }

    /**
     * Same lookup order as focusLeft, using rightId and rightFallbackView with FOCUS_RIGHT.
     */
    public boolean focusRight() {
        View rightView = null;
        if (view != null && decorView != null && rightId != -1 && decorView.findViewById(rightId) != null) {
            View target = decorView.findViewById(rightId);
            target.setFocusable(true);
            fixDescendantFocusability(target);
            target.requestFocus(View.FOCUS_RIGHT);
            rightView = target;
        } else if (view != null && rightFallbackView != null) {
            rightFallbackView.setFocusable(true);
            fixDescendantFocusability(rightFallbackView);
            rightFallbackView.requestFocus(View.FOCUS_RIGHT);
            rightView = rightFallbackView;
        } else {
            return false;
        }
        rightView.playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
        return true;
    }

    public void setDownId(int downId) {
        if (view != null) {
            this.downId = downId;
        }
    }

    public void setDownFallbackView(View downFallbackView) {
        if (view != null) {
            this.downFallbackView = downFallbackView;
        }
    }

    /**
     * Same lookup order as the other directions, using downId and downFallbackView with
     * FOCUS_DOWN.
     */
    public boolean focusDown() {
        View downView = null;
        if (view != null && decorView != null && downId != 0 && decorView.findViewById(downId) != null) {
            View target = decorView.findViewById(downId);
            target.setFocusable(true);
            fixDescendantFocusability(target);
            target.requestFocus(View.FOCUS_DOWN);
            downView = target;
        } else if (view != null && downFallbackView != null) {
            downFallbackView.setFocusable(true);
            fixDescendantFocusability(downFallbackView);
            downFallbackView.requestFocus(View.FOCUS_DOWN);
            downView = downFallbackView;
        } else {
            return false;
        }
        downView.playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN);
        return true;
    }

    /**
     *     time interval
     */
    private int keyIntervalMillis;
    /**
     * Time of the last key-down that passed the throttle; it starts at 0, so the first key passes.
     */
    private long lastKeyTime;

}
