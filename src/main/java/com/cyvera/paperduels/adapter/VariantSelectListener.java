/*
 * Receives the VariantItem id of the row whose help button was tapped in GameListAdapter.
 */
package com.cyvera.paperduels.adapter;

public interface VariantSelectListener {
	void onVariantSelected(int variant);
}
