package com.dalsaria.palaemon.anim;

import android.animation.TimeInterpolator;

public final class ConfigManager {
	private static ConfigManager instance;

	private ConfigManager() {
	}

	public static ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	private int delay;
	private boolean enabled;
	private boolean running = false;
	/**
	 * The default ease-out curve is used only by the property-animator path.
	 */
	private TimeInterpolator interpolator = new EaseOutInterpolator();
	/**
	 * Duration in milliseconds, used by both animation paths in ScaleAnimUtils.
	 */
	private int duration = 200;

	public int getDelay() {
		return this.delay;
	}

	public int getDuration() {
		return this.duration;
	}

	public TimeInterpolator getInterpolator() {
		return this.interpolator;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public boolean isRunning() {
		return this.running;
	}

	/**
	 * Whether a DBRelativeLayout made after this is set tracks focus with a FocusDelegate.
	 */
	private boolean focusEffectEnabled;
	/**
	 * How FocusDelegate scales a focused view: 0 not at all, 1 at once, 2 after 500 ms.
	 */
	private int focusMode;

	public boolean isFocusEffectEnabled() {
		return this.focusEffectEnabled;
	}

	public void setFocusEffectEnabled(boolean focusEffectEnabled) {
		this.focusEffectEnabled = focusEffectEnabled;
	}

	public int getFocusMode() {
		return this.focusMode;
	}

	public void setFocusMode(int focusMode) {
		this.focusMode = focusMode;
	}
}
