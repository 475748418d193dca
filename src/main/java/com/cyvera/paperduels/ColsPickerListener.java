/*
 * Keeps the leaderboard checkbox in step with the column picker: moving off the board's column
 * count enables and unchecks it, and coming back checks it again when the rows also match or the
 * row picker is disabled.
 */
package com.cyvera.paperduels;

import android.widget.NumberPicker;

class ColsPickerListener implements NumberPicker.OnValueChangeListener {
	final GameScreen owner;

	ColsPickerListener(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (newVal != this.owner.game.getColCount()) {
			this.owner.leaderboardCheck.setEnabled(true);
			this.owner.leaderboardCheck.setChecked(false);
		} else if ((!this.owner.rowsPicker.isEnabled())
				|| (this.owner.rowsPicker.getValue() == this.owner.game
						.getRowCount())) {
			this.owner.leaderboardCheck.setChecked(true);
		}
	}
}
