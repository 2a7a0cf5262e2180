/*
 * Maps animation progress onto a quadratic ease-out curve that starts fast and slows near the end,
 * so 0.5 becomes 0.75.
 */
package com.dalsaria.palaemon.anim;

import android.animation.TimeInterpolator;

public class EaseOutInterpolator implements TimeInterpolator {
	@Override
	public float getInterpolation(float input) {
		// quadratic ease-out curve
		return input * (2f - input);
	}
}
