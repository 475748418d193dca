/*
 * Opens screen 4 with the selected variant id, under the same extra key that GameScreen's help
 * button uses.
 */
package com.cyvera.paperduels;

import android.os.Bundle;

import com.cyvera.paperduels.adapter.VariantSelectListener;

class GameVariantListener implements VariantSelectListener {
	final CreateGameScreen owner;

	GameVariantListener(CreateGameScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onVariantSelected(int variant) {
		Bundle extras = new Bundle();
		extras.putInt("extra_game_variant_id", variant);
		this.owner.activity.startScreen(4, extras);
	}
}
