/*
 * Turns VariantItem rows into the variant list, reusing row views. The adapter itself is the click
 * listener for both a row and its help button and tells them apart by view id. Each bound row
 * carries its position as its tag and its help button carries the item id, and onClick reads these
 * back.
 */
package com.cyvera.paperduels.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvera.paperduels.R;

import java.util.List;

/**
 * The variant list: a tap on a row selects it, the row's help button reports its variant.
 */
public class GameListAdapter extends ArrayAdapter<VariantItem> implements View.OnClickListener {
	/**
	 * The first row starts selected; the value is not checked against the list size.
	 */
	private int selectedPosition = 0;
	private VariantSelectListener variantListener;

	public GameListAdapter(Context context, List<VariantItem> items) {
		super(context, 0, items);
	}

	public int getSelectedPosition() {
		return this.selectedPosition;
	}

	public void setVariantListener(VariantSelectListener listener) {
		this.variantListener = listener;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// Listeners are attached only when a row is inflated, because recycled rows keep theirs.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.list_item_variant, parent, false);
			row.setOnClickListener(this);
			row.findViewById(R.id.variant_help).setOnClickListener(this);
		}
		VariantItem item = getItem(position);
		((ImageView) row.findViewById(R.id.variant_icon)).setImageResource(item.iconRes);
		((TextView) row.findViewById(R.id.variant_title)).setText(item.titleRes);
		// Background 0 clears the highlight a recycled row may still show from an earlier
		// position.
		row.setBackgroundResource(position == this.selectedPosition ? R.color.variant_selected : 0);
		row.setTag(position);
		row.findViewById(R.id.variant_help).setTag(item.id);
		return row;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.variant_help) {
			if (this.variantListener != null)
				this.variantListener.onVariantSelected((Integer) v.getTag());
		} else {
			this.selectedPosition = (Integer) v.getTag();
			// Rebinds all rows so the highlight moves to the new position.
			notifyDataSetChanged();
		}
	}
}
