/*
 * Click listener that keeps a boolean, flips it on every click and passes the new value to an
 * optional callback.
 */
package com.galberio.provdroid.core;

import android.view.View;

public class OnOffSwitch implements View.OnClickListener {

	private boolean state;
	private OnChangeAction action;

	public OnOffSwitch(boolean startState, OnChangeAction action) {
		this.state = startState;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		changeState();
	}

	/**
	 * Flips the state first, so the callback and the return value both see the new state.
	 */
	public boolean changeState() {
		this.state = !this.state;
		invokeAction();
		return state;
	}

	public boolean getState() {
		return state;
	}

	/**
	 * Can be called on its own to push the current state to the callback without flipping it, for
	 * example after setup.
	 */
	public void invokeAction() {
		if (this.action != null)
			this.action.change(state);
	}

	public interface OnChangeAction {
		void change(boolean state);
	}
}
