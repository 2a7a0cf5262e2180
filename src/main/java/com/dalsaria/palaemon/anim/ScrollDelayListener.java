/*
 * Debounces RecyclerView scroll-state changes: each change reposts a 50 ms check, and onScrollIdle
 * runs only if the list is still in that state when the check fires. Override onScrollIdle to
 * react to a state that has held.
 */
package com.dalsaria.palaemon.anim;

import android.support.v7.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class ScrollDelayListener extends RecyclerView.OnScrollListener {
	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		// Cancelling the earlier check means a quick run of changes, such as dragging then
		// settling, yields at most one callback, for the last state.
		recyclerView.removeCallbacks(pendingScroll);
		pendingScroll = new DelayedScroll(this, recyclerView);
		pendingScroll.setScrollState(newState);
		recyclerView.postDelayed(pendingScroll, 50);
	}

	// Called when the scroll state is still unchanged 50ms after it last changed.
	public void onScrollIdle(RecyclerView recyclerView, int newState) {
	}

	private static class DelayedScroll implements Runnable {
		/**
		 * Weak references keep the posted runnable from holding the listener or the list alive
		 * while it waits.
		 */
		private final WeakReference<ScrollDelayListener> listenerRef;
		private final WeakReference<RecyclerView> recyclerRef;
		private int scrollState;

		DelayedScroll(ScrollDelayListener listener, RecyclerView recyclerView) {
			listenerRef = new WeakReference<>(listener);
			recyclerRef = new WeakReference<>(recyclerView);
		}

		public void setScrollState(final int state) {
			this.scrollState = state;
		}

		@Override
		public void run() {
			final ScrollDelayListener listener = listenerRef.get();
			if (listener == null) {
				return;
			}
			final RecyclerView recyclerView = recyclerRef.get();
			if (recyclerView == null) {
				return;
			}
			// A state that changed again within the delay is dropped here.
			if (recyclerView.getScrollState() != scrollState) {
				return;
			}
			listener.onScrollIdle(recyclerView, scrollState);
		}
	}

	private DelayedScroll pendingScroll;
}
