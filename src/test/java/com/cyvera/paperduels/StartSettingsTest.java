/*
 * Checks the start menu, help, settings, sign-out and rate prompt, and that the choices they store
 * in the GameActivity preferences survive a restart. restart() destroys the running activity and
 * starts a new AppDriver, so anything kept only in memory is lost while stored preferences remain.
 * Several tests write those preferences directly to set up a saved game, an old preference version
 * or an old rate-prompt time.
 */
package com.cyvera.paperduels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1, 5, 6 and 7: start menu, help texts, settings, rate prompt; and the preferences they keep. */
@RunWith(RobolectricTestRunner.class)
public class StartSettingsTest {
	/**
	 * One week in milliseconds: 7 * 24 * 60 * 60 * 1000 = 604800000.
	 */
	static final long WEEK = 604800000L;

	static SharedPreferences stored() {
		// The preferences file the tests read and write alongside the app; mode 0 is
		// Context.MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("GameActivity", 0);
	}

	static AppDriver start() throws Exception {
		AppDriver d = new AppDriver();
		d.start();
		return d;
	}

	static AppDriver restart(AppDriver d) throws Exception {
		// The old activity is paused, stopped and destroyed before a new one starts, as on a real
		// restart.
		d.controller.pause().stop().destroy();
		return start();
	}

	@Test
	public void startMenuShowsItsButtonsAndTheBanner() throws Exception {
		AppDriver d = start();
		String s = d.screen();
		for (String id : new String[] { "btnNewGame", "btnMultiplayer", "btnHelp", "btnLeaderboards",
				"btnAchievements", "btnSettings", "btnRateApp" })
			assertTrue(id + " in\n" + s, s.contains(id + ": "));
		assertFalse(s, s.contains("btnContinueGame"));
		// A background on the banner view is taken as the sign that an ad loaded.
		assertNotNull("banner loaded", d.find("adView", 0).getBackground());
		// A stored saved game is what makes Continue appear on the next start.
		stored().edit().putString("pref_saved_game", "local_match").commit();
		d = restart(d);
		assertTrue(d.screen().contains("btnContinueGame: "));
		View banner = d.find("adView", 0);
		int[] at = new int[2];
		banner.getLocationInWindow(at);
		// The banner's bottom edge, its top in window coordinates plus its height, must not pass
		// the decor view's height.
		assertTrue("the whole banner in view", at[1] + banner.getHeight() <= d.activity.getWindow().getDecorView().getHeight());
	}

	@Test
	public void version114PreferencesAreMigratedOnce() throws Exception {
		// On start, version 114 with saved difficulty 2 is rewritten to difficulty 1 and version
		// 115. With the version now 115, a restart leaves the difficulty at 1.
		stored().edit().putInt("pref_version", 114).putInt("pref_saved_game_difficulty", 2)
				.putString("pref_saved_game", "local_match").commit();
		AppDriver d = start();
		assertTrue(d.screen().contains("btnContinueGame: "));
		assertEquals(1, d.activity.prefs.getInt("pref_saved_game_difficulty", -1));
		assertEquals(115, stored().getInt("pref_version", 0));
		d = restart(d);
		assertEquals(1, d.activity.prefs.getInt("pref_saved_game_difficulty", -1));
	}

	@Test
	public void helpShowsTheGeneralHelpAndBackReturns() throws Exception {
		AppDriver d = start();
		String s = d.run("click btnHelp");
		assertTrue(s, s.contains("help_title: Help\n"));
		assertTrue(s, s.contains("help_text: " + d.activity.getString(R.string.general_help)));
		assertTrue(d.run("back").contains("btnNewGame: "));
	}

	@Test
	public void soundChoiceShowsAndSurvivesARestart() throws Exception {
		AppDriver d = start();
		// Sound starts on and the toggle turns it off; the choice is read back after a restart.
		assertTrue(d.run("click btnSettings").contains("btnToggleSound: Sound: on"));
		assertTrue(d.run("click btnToggleSound").contains("btnToggleSound: Sound: off"));
		d = restart(d);
		assertTrue(d.run("click btnSettings").contains("btnToggleSound: Sound: off"));
	}

	@Test
	public void settingsOpenSourceRateAndInvite() throws Exception {
		AppDriver d = start();
		d.run("click btnSettings");
		String s = d.run("click btnOpenSource");
		assertTrue(s, s.contains("help_title: Open source") && s.contains("Open-source notices"));
		assertTrue(d.run("back").contains("btnToggleSound: "));
		// Rate opens a market: link. The first invite, with no result given, fails with a dialog,
		// while after result -1 a new invite shows none.
		s = d.run("click btnRateApp");
		assertTrue(s, s.contains("started: Intent { act=android.intent.action.VIEW dat=market:"));
		s = d.run("click btnInviteFriends");
		assertTrue(s, s.contains("started: Intent { act=com.google.android.gms.appinvite.ACTION_APP_INVITE"));
		assertTrue(s, s.contains("dialog:") && s.contains("The invitation could not be sent."));
		d.run("dialog positive");
		d.run("result -1");
		s = d.run("click btnInviteFriends");
		assertTrue(s, s.contains("ACTION_APP_INVITE") && !s.contains("dialog:"));
	}

	@Test
	public void signOutIsOfferedOnlyWhileSignedInAndIsKept() throws Exception {
		AppDriver d = start();
		// Sign out is missing before sign-in. After signing out, the app stays signed out across a
		// restart and asks to sign in again for Multiplayer.
		assertFalse(d.run("click btnSettings").contains("btnSignOut"));
		d.run("back");
		d.run("click btnMultiplayer");
		d.run("result -1");
		d.run("dialog positive");
		d.run("back");
		assertTrue(d.run("click btnSettings").contains("btnSignOut: "));
		assertTrue("back in the start menu", d.run("click btnSignOut").contains("btnNewGame: "));
		assertTrue(d.activity.isSignedOut());
		assertTrue(d.run("click btnMultiplayer").contains(d.activity.getString(R.string.sign_in_multiplayer)));
		d = restart(d);
		assertTrue(d.activity.isSignedOut());
		assertFalse(d.run("click btnSettings").contains("btnSignOut"));
	}

	@Test
	public void ratePromptComesAWeekAfterItWasArmed() throws Exception {
		AppDriver d = start();
		// The first New game shows no prompt but stores a time in pref_rate_last_shown; the prompt
		// appears only once that time is more than a week old.
		assertFalse(d.run("click btnNewGame").contains("dialog:"));
		assertTrue(stored().getLong("pref_rate_last_shown", 0) > 0);
		d.run("back");
		assertFalse(d.run("click btnNewGame").contains("dialog:"));
		// Sets the stored time back one week and one minute, just past the wait.
		stored().edit().putLong("pref_rate_last_shown", System.currentTimeMillis() - WEEK - 60000).commit();
		d = restart(d);
		String s = d.run("click btnNewGame");
		assertTrue(s, s.contains("[title] Rate Paper Duels") && s.contains("Rate now")
				&& s.contains("Never") && s.contains("Later"));
		// Negative is Later, which holds the prompt off for another week; positive is Rate now and
		// opens the market.
		d.run("dialog negative");
		d.run("back");
		assertFalse("later: not again within the week", d.run("click btnNewGame").contains("dialog:"));
		stored().edit().putLong("pref_rate_last_shown", System.currentTimeMillis() - WEEK - 60000).commit();
		d = restart(d);
		d.run("click btnNewGame");
		s = d.run("dialog positive");
		assertTrue(s, s.contains("started: Intent { act=android.intent.action.VIEW dat=market:"));
	}

	@Test
	public void neverStopsTheRatePromptForGood() throws Exception {
		stored().edit().putLong("pref_rate_last_shown", System.currentTimeMillis() - WEEK - 60000).commit();
		AppDriver d = start();
		assertTrue(d.run("click btnNewGame").contains("[title] Rate Paper Duels"));
		// Neutral is Never: even with an old stored time and after a restart, no prompt shows and
		// the start menu drops its rate button.
		d.run("dialog neutral");
		stored().edit().putLong("pref_rate_last_shown", System.currentTimeMillis() - WEEK - 60000).commit();
		d = restart(d);
		assertFalse("no rate button once rated", d.screen().contains("btnRateApp"));
		assertFalse(d.run("click btnNewGame").contains("dialog:"));
	}
}
