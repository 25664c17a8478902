/*
 * Mutable, reusable record of one mouse or keyboard input. Each init overload first clears every
 * field, then sets only those its kind of input uses, so values from an earlier event never carry
 * over. Modifier state sits in a three-slot array addressed by the index constants and is read
 * back through the shift, ctrl and alt helpers.
 */
package midas.core.util;

import java.util.Arrays;

/**
 * Represents user input for mediator.
 *
 */
public class MDUserInputEvent {

	public static final int MODIFIER_KEY_SHIFT_INDEX=0;
	public static final int MODIFIER_KEY_CTRL_INDEX=1;
	public static final int MODIFIER_KEY_ALT_INDEX=2;

	public Action action;
	public int scrollAmount;
	public MouseButton mouseButton;
	/**
	 * Shift, ctrl and alt flags at indices 0, 1 and 2.
	 */
	public boolean [] modifierKeys = new boolean[3];

	public int keyCode;

	public enum MouseButton{
		NONE,
		LEFT,
		RIGHT,
		SCROLL_WHEEL;
	}

	public enum Action{
		MOUSE_MOVE,
		MOUSE_DOWN,
		MOUSE_UP,
		MOUSE_DRAG,
		SCROLL,
		KEY_DOWN,
		KEY_UP, KEY_TYPED;

	}

	public boolean isShiftClicked(){
		return modifierKeys[MODIFIER_KEY_SHIFT_INDEX];
	}
	public boolean isCtrlClicked(){
		return modifierKeys[MODIFIER_KEY_CTRL_INDEX];
	}
	public boolean isAltClicked(){
		return modifierKeys[MODIFIER_KEY_ALT_INDEX];
	}


	/**
	 * Resets to no action, a null button, zero scroll and key code, and all modifiers released;
	 * returns this so calls can chain.
	 */
	public MDUserInputEvent clear(){
		action = null;
		scrollAmount = 0;
		mouseButton = null;
		keyCode = 0;
		Arrays.fill(modifierKeys, false);
		return this;
	}

	public MDUserInputEvent init(Action action, int scrollAmount, MouseButton mouseButton){
		clear();
		this.action = action;
		this.scrollAmount = scrollAmount;
		this.mouseButton = mouseButton;
		return this;
	}

	public MDUserInputEvent init(Action action, int scrollAmount, MouseButton mouseButton, boolean shiftKey, boolean ctrlKey, boolean altKey){
		clear();
		this.action = action;
		this.scrollAmount = scrollAmount;
		this.mouseButton = mouseButton;
		modifierKeys[MODIFIER_KEY_SHIFT_INDEX] = shiftKey;
		modifierKeys[MODIFIER_KEY_CTRL_INDEX] = ctrlKey;
		modifierKeys[MODIFIER_KEY_ALT_INDEX] = altKey;
		return this;
	}

	/**
	 * Keyboard form: after the clear, scroll amount stays 0 and the mouse button stays null.
	 */
	public MDUserInputEvent init(Action action, boolean shiftKey, boolean ctrlKey, boolean altKey, int keyCode){
		clear();
		this.action = action;

		modifierKeys[MODIFIER_KEY_SHIFT_INDEX] = shiftKey;
		modifierKeys[MODIFIER_KEY_CTRL_INDEX] = ctrlKey;
		modifierKeys[MODIFIER_KEY_ALT_INDEX] = altKey;
		this.keyCode = keyCode;
		return this;
	}
}
