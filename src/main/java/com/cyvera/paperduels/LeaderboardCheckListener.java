/*
 * Reacts only when the leaderboard box is checked: it disables the box so it can't be unchecked by
 * hand, and resets the pickers to the board's own column and row counts, skipping rows when that
 * picker is disabled.
 */
package com.cyvera.paperduels;

import android.widget.CompoundButton;

class LeaderboardCheckListener implements CompoundButton.OnCheckedChangeListener {
	final GameScreen owner;

	LeaderboardCheckListener(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
		if (checked) {
			this.owner.leaderboardCheck.setEnabled(false);

			if ((this.owner.colsPicker.getValue() != this.owner.game
					.getColCount())
					|| ((this.owner.rowsPicker.isEnabled()) && (this.owner.rowsPicker
							.getValue() != this.owner.game.getRowCount()))) {
				this.owner.colsPicker.setValue(this.owner.game.getColCount());
				if (this.owner.rowsPicker.isEnabled())
					this.owner.rowsPicker.setValue(this.owner.game
							.getRowCount());
			}
		}
	}
}
