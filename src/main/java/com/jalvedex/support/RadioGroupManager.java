/*
 * Keeps single selection across radio buttons that need not share a RadioGroup. Each added button
 * gets this object as its change listener; when one becomes checked the previously checked one is
 * unchecked. The Integer tag of the last button that changed is kept as checkedParam.
 */
package com.jalvedex.support;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;

public final class RadioGroupManager implements CompoundButton.OnCheckedChangeListener {
	private ArrayList radioButtons = new ArrayList();
	private int checkedParam;
	private CompoundButton checkedButton;

	public void setMobile(boolean isMobile) {

	}

	private boolean judgeTag(Object tag) {
		// True only for a tag that is a Boolean holding true.
		return tag != null && tag.getClass().equals(Boolean.class)
				&& (Boolean) tag;
	}

	public void addRadioButton(RadioButton button) {
		button.setOnCheckedChangeListener(this);
		// The first button added becomes checkedButton even if unchecked, so onCheckedChanged
		// always has a button to uncheck.
		if (checkedButton == null) {
			checkedButton = button;
			if (judgeTag(button.getTag()) && button.isChecked()) {
				button.setTextColor(0xFFF87300);

			}
		}
		// Adding the same button twice keeps one list entry, though the listener is set again.
		if (!radioButtons.contains(button))
			radioButtons.add(button);
	}

	public int getCheckedParam() {
		return checkedParam;
	}

	public CompoundButton getCheckedRadioButton() {
		return checkedButton;
	}

	public ArrayList getRadioButtons() {
		return radioButtons;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (checkedButton != buttonView) {
				// Unchecking the old button fires this method for it first, setting checkedParam
				// to its tag; the outer call then overwrites it with the new button's tag.
				checkedButton.setChecked(false);
				checkedButton = buttonView;
			}
		}
		{
			// Runs whether the button was checked or unchecked; tags that are not Integer leave
			// checkedParam unchanged.
			Object o = buttonView.getTag();
			if (o instanceof Integer) {
				checkedParam = ((Integer) o).intValue();
				Logger.d("index of button = %d", checkedParam);
			}
		}
	}
}
