package com.cyvera.paperduels;

import android.os.AsyncTask;

import com.cyvera.paperduels.lobby.MatchItem;

/**
 * Task that removes one match from the lobby lists, on the UI thread once its empty background step
 * ends, and then refreshes only the section that lost it. listType 0 searches all four sections in
 * order; 1 to 4 search only that section.
 */
class RemoveMatchTask extends AsyncTask {
	private int listType;
	private String matchId;
	final LobbyScene board;

	public RemoveMatchTask(LobbyScene board, String matchId, int listType) {
		this.board = board;
		this.matchId = matchId;
		this.listType = listType;
	}

	// Returns the section the match was removed from, or -1 if it was not found.
	protected Integer removeMatchFromLists(Void... params) {
		if (this.matchId != null) {
			// Only the first entry with this id is removed, because the return ends the search; a
			// duplicate later in the same or a following section stays. A null matchId returns -1.
			if ((this.listType == 0) || (this.listType == 1)) {
				int j = 0;

				while (j < this.board.yourTurnItems.size()) {
					if (((MatchItem) this.board.yourTurnItems.get(j)).matchId.equals(this.matchId)) {
						this.board.yourTurnItems.remove(j);
						return Integer.valueOf(1);
					} else {
						j++;
					}
				}
			}

			if ((this.listType == 0) || (this.listType == 2)) {
				int j = 0;
				while (j < this.board.theirTurnItems.size()) {
					if (((MatchItem) this.board.theirTurnItems.get(j)).matchId.equals(this.matchId)) {
						this.board.theirTurnItems.remove(j);
						return Integer.valueOf(2);
					} else {
						j++;
					}
				}
			}

			if ((this.listType == 0) || (this.listType == 3)) {
				int j = 0;
				while (j < this.board.invitationItems.size()) {
					if (((MatchItem) this.board.invitationItems.get(j)).matchId.equals(this.matchId)) {
						this.board.invitationItems.remove(j);
						return Integer.valueOf(3);
					} else {
						j++;
					}
				}
			}

			if ((this.listType == 0) || (this.listType == 4)) {
				int j = 0;

				while (j < this.board.completedItems.size()) {
					if (((MatchItem) this.board.completedItems.get(j)).matchId.equals(this.matchId)) {
						this.board.completedItems.remove(j);
						return Integer.valueOf(4);
					} else {
						j++;
					}
				}
			}
		}
		return Integer.valueOf(-1);
	}

	protected void onMatchRemoved(Integer result) {
		// -1 matches no case, so no section is refreshed, but the busy mark below is still toggled
		// back.
		switch (result) {
		case 1:
			LobbyScene.refreshSection(this.board, this.board.yourTurnList, this.board.yourTurnAdapter);

			break;
		case 2:
			LobbyScene.refreshSection(this.board, this.board.theirTurnList, this.board.theirTurnAdapter);

			break;
		case 3:
			LobbyScene.refreshSection(this.board, this.board.invitationList, this.board.invitationAdapter);

			break;
		case 4:
			LobbyScene.refreshSection(this.board, this.board.completedList, this.board.completedAdapter, 5);

			break;
		}

		// Pairs with the toggle in onPreExecute. Both run once per task, so the id ends in the
		// state it had before the task.
		this.board.busyMatches.toggle(this.matchId);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground starts.
		this.board.busyMatches.toggle(this.matchId);
		this.board.showRefreshingMessage();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Runs on a worker thread, so it leaves the lists alone: they back the lobby's adapters,
		// which read them on the UI thread.
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		onMatchRemoved(removeMatchFromLists());
	}
}
