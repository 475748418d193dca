package com.cyvera.paperduels;

import android.os.AsyncTask;

import com.cyvera.paperduels.adapter.MatchItem;

/**
 * Background task that removes one match from the lobby lists and then refreshes only the section
 * that lost it. listType 0 searches all four sections in order; 1 to 4 search only that section.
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

				while (j < this.board.firstSectionMatches.size()) {
					if (((MatchItem) this.board.firstSectionMatches.get(j)).id.equals(this.matchId)) {
						this.board.firstSectionMatches.remove(j);
						return Integer.valueOf(1);
					} else {
						j++;
					}
				}
			}

			if ((this.listType == 0) || (this.listType == 2)) {
				int j = 0;
				while (j < this.board.secondSectionMatches.size()) {
					if (((MatchItem) this.board.secondSectionMatches.get(j)).id.equals(this.matchId)) {
						this.board.secondSectionMatches.remove(j);
						return Integer.valueOf(2);
					} else {
						j++;
					}
				}
			}

			if ((this.listType == 0) || (this.listType == 3)) {
				int j = 0;
				while (j < this.board.thirdSectionMatches.size()) {
					if (((MatchItem) this.board.thirdSectionMatches.get(j)).id.equals(this.matchId)) {
						this.board.thirdSectionMatches.remove(j);
						return Integer.valueOf(3);
					} else {
						j++;
					}
				}
			}

			if ((this.listType == 0) || (this.listType == 4)) {
				int j = 0;

				while (j < this.board.fourthSectionMatches.size()) {
					if (((MatchItem) this.board.fourthSectionMatches.get(j)).id.equals(this.matchId)) {
						this.board.fourthSectionMatches.remove(j);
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
			LobbyScene.refreshSection(this.board, this.board.firstSectionContainer, this.board.firstSectionAdapter);

			break;
		case 2:
			LobbyScene.refreshSection(this.board, this.board.secondSectionContainer, this.board.secondSectionAdapter);

			break;
		case 3:
			LobbyScene.refreshSection(this.board, this.board.thirdSectionContainer, this.board.thirdSectionAdapter);

			break;
		case 4:
			LobbyScene.refreshSection(this.board, this.board.fourthSectionContainer, this.board.fourthSectionAdapter, 5);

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
		// Runs on a worker thread; its Integer result is handed to onPostExecute on the UI thread.
		return removeMatchFromLists((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onMatchRemoved((Integer) result);
	}
}
