/*
 * Mirrors the column listener for rows: a row value off the board's count enables and unchecks the
 * leaderboard box, and matching rows check it only when the columns also match.
 */
package com.cyvera.paperduels;

import android.widget.NumberPicker;

class RowsPickerListener implements NumberPicker.OnValueChangeListener {
	final GameScreen owner;

	RowsPickerListener(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (newVal != this.owner.game.getRowCount()) {
			this.owner.leaderboardCheck.setEnabled(true);
			this.owner.leaderboardCheck.setChecked(false);
		} else {
			if (this.owner.colsPicker.getValue() == this.owner.game.getColCount())
				this.owner.leaderboardCheck.setChecked(true);
		}
	}
}
