/*
 * A variant's id with the title string and icon drawable resource ids that its list row shows.
 */
package com.cyvera.paperduels.adapter;

/**
 * One row of the variant list.
 */
public class VariantItem {
	public final int id;
	public final int titleRes;
	public final int iconRes;

	public VariantItem(int id, int titleRes, int iconRes) {
		this.id = id;
		this.titleRes = titleRes;
		this.iconRes = iconRes;
	}
}
