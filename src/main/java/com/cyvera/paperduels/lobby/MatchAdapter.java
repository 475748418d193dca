/*
 * Binds MatchItems to recycled list_item_match rows. Click listeners are attached once, when a row
 * is inflated, and every bind refreshes the title, the opponent name and the matchId tags that the
 * clicks read. The completed flag only switches the button's content description, so a change
 * shows on the next bind.
 */
package com.cyvera.paperduels.lobby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvera.paperduels.GameTables;
import com.cyvera.paperduels.R;

import java.util.ArrayList;

/**
 * One lobby list, working on the list it is given. A row's tap opens the match, its button
 * leaves, declines or (completed) removes it.
 */
public class MatchAdapter extends ArrayAdapter<MatchItem> implements View.OnClickListener {
	private boolean completed;
	private MatchListener listener;

	public MatchAdapter(Context context, ArrayList items) {
		// Resource 0 is never inflated by the base class, because getView is overridden and
		// inflates the row itself.
		super(context, 0, items);
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public void setListener(MatchListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.list_item_match, parent, false);
			row.setOnClickListener(this);
			row.findViewById(R.id.match_leave).setOnClickListener(this);
		}
		MatchItem item = getItem(position);
		TextView title = (TextView) row.findViewById(R.id.match_title);
		// Cleared first so that a recycled row keeps no old title. Each GAME_INFO row pairs a
		// variant with a string id, and a variant that is not listed leaves the title empty.
		title.setText("");
		for (int[] info : GameTables.GAME_INFO) {
			if (info[0] == item.variant)
				title.setText(info[1]);
		}
		((TextView) row.findViewById(R.id.match_opponent)).setText(item.opponentName);
		View button = row.findViewById(R.id.match_leave);
		button.setContentDescription(getContext().getString(
				this.completed ? R.string.match_remove : R.string.match_leave));
		row.setTag(item.matchId);
		button.setTag(item.matchId);
		return row;
	}

	@Override
	public void onClick(View v) {
		if (this.listener == null)
			return;
		if (v.getId() == R.id.match_leave)
			this.listener.onLeaveMatch((String) v.getTag());
		else
			this.listener.onMatchClicked((String) v.getTag());
	}
}
