/*
 * Dialog button handler that removes or adds one rule in the activity's keyboard model for a
 * control code and group, then refreshes the list adapters. The constructor picks the mode. The
 * (activity, rowIndex, group, keyboard) form sets mode 0, which deletes a matching rule. The
 * (activity, keyboard, rowIndex, group) form sets mode 1, which adds a rule built from the
 * activity's pending rule fields.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Iterator;

import garberex.android.MainActivity;

public final class DialogClickHandler3 implements DialogInterface.OnClickListener
{
	/**
	 * Fixed by the constructor: 0 removes a rule and any other value adds one.
	 */
	public final byte mode;
	public final MainActivity activity;
	/**
	 * This is an index into ModelDefinition.controlCodes, not the control code itself.
	 */
	public final int rowIndex;
	public final int group;
	public final boolean keyboard;
	
	public DialogClickHandler3(MainActivity activity, boolean keyboard, int rowIndex, int group) {
		this.mode = (byte) 1;
		this.activity = activity;
		this.keyboard = keyboard;
		this.rowIndex = rowIndex;
		this.group = group;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		PositionState positionState;
		byte mode = this.mode;
		int group = this.group;
		MainActivity activity = this.activity;
		boolean keyboard = this.keyboard;
		int[] iArr = ModelDefinition.controlCodes;
		int i2 = this.rowIndex;
		switch (mode) {
			case 0:
				ModelDefinition playbackPosition = activity.keyboardModel;
				int i3 = iArr[i2];
				ArrayList arrayList = playbackPosition.rules;
				Iterator it = arrayList.iterator();
				while (true) {
					if (it.hasNext()) {
						positionState = (PositionState) it.next();
						// A rule matches when its row is the mapped control code, its column is
						// group, and whether its label is "keyboard" agrees with the keyboard
						// flag. Only the first match is removed, and with no match the list is
						// left unchanged.
						if (i3 == positionState.row && group == positionState.column && keyboard == positionState.label.equals("keyboard")) {
							break;
						}
					} else {
						positionState = null;
						break;
					}
				}
				if (positionState != null) {
					arrayList.remove(positionState);
				}
				activity.modelAdapter.notifyDataSetChanged();
				// The parameter list is refreshed only when group is above 0; the model list is
				// always refreshed.
				if (group > 0) {
					activity.paramAdapter.notifyDataSetChanged();
					return;
				}
				return;
			default:
				// Keyboard rules take all three pending values as they are.
				if (keyboard) {
					ModelDefinition playbackPosition2 = activity.keyboardModel;
					int i6 = iArr[i2];
					String str = activity.ruleLabel;
					int i7 = activity.ruleFirstValue;
					int i8 = activity.ruleSecondValue;
					int i9 = activity.ruleThirdValue;
					playbackPosition2.addRule(str, i6, group, i7, i8, i9);
				} else {
					ModelDefinition playbackPosition3 = activity.keyboardModel;
					int i10 = iArr[i2];
					String str2 = activity.ruleLabel;
					int i11 = activity.ruleValueMask;
					// Non-keyboard rules take each value only when its bit in ruleValueMask is
					// set, and -1 otherwise. For example, mask 5 (bits 1 and 4) passes the first
					// and third values and -1 for the second.
					int i12 = (i11 & 1) != 0 ? activity.ruleFirstValue : -1;
					int i13 = (i11 & 2) != 0 ? activity.ruleSecondValue : -1;
					int i14 = (i11 & 4) != 0 ? activity.ruleThirdValue : -1;
					playbackPosition3.addRule(str2, i10, group, i12, i13, i14);
				}
				activity.modelAdapter.notifyDataSetChanged();
				if (group > 0) {
					activity.paramAdapter.notifyDataSetChanged();
					return;
				}
				return;
		}
	}
	
	public DialogClickHandler3(MainActivity activity, int rowIndex, int group, boolean keyboard) {
		this.mode = (byte) 0;
		this.activity = activity;
		this.rowIndex = rowIndex;
		this.group = group;
		this.keyboard = keyboard;
	}
}
