/*
 * Hosts every game scene in one activity, swapping GameScene objects inside a single root view and
 * passing lifecycle, back, button and activity-result events to whichever scene is current. It
 * also owns services the scenes call back into: SoundPool playback, in-game messages and dialogs,
 * persisted flags in a PrefsStore, the match controller connection, in-app billing and ad pacing.
 * onCreate migrates and loads preferences, then builds the start scene; later changes go through
 * startScreen, which always tears the old scene down before creating the next. The messageShown
 * flag is set while an in-game message is up and blocks most button input until hideMessage clears
 * it.
 */
package com.cyvera.paperduels;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.cyvera.paperduels.billing.BillingException;
import com.cyvera.paperduels.billing.BillingHelper;
import com.cyvera.paperduels.billing.BillingReceiver;
import com.cyvera.paperduels.billing.GameEventListener;
import com.cyvera.paperduels.billing.InventoryListener;
import com.cyvera.paperduels.billing.InvitationListener;
import com.cyvera.paperduels.billing.Purchase;
import com.cyvera.paperduels.multiplayer.GameMatchManager;
import com.cyvera.paperduels.multiplayer.MatchController;
import com.cyvera.paperduels.multiplayer.MatchListener;
import com.cyvera.paperduels.prefs.PrefsStore;
import com.cyvera.paperduels.prefs.SecurePreferences;
import com.cyvera.paperduels.util.DialogFactory;
import com.cyvera.paperduels.ui.ActionCallback;
import com.cyvera.paperduels.ui.GameMsg;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class GameActivity extends android.support.v7.app.AppCompatActivity {

	static final byte[] secondaryKeyBytes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0 };

	static final byte[] licenseKeyBytes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private static final byte[] saltBytes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0 };

	BillingHelper billingHelper;
	String purchasePayload;
	String secondaryKey;

	InventoryListener roomListener = new OwnedPurchasesListener(this);

	com.google.android.gms.ads.InterstitialAd interstitialAd;

	BillingReceiver connectivityReceiver;

	GameEventListener gameEventListener = new BillingSetupListener(this);

	InvitationListener invitationListener = new PurchaseFinishedListener(this);

	/**
	 * Id of the current scene as chosen by setScreen; dialogs and other methods branch on it, with
	 * 1 for the lobby and 0 for the start scene.
	 */
	int screenId;

	GameScene currentScreen;

	private ActionCallback screenCallback = new StopSoundListener(this);

	private View rootView;

	private Dialog activeDialog;

	public MatchListener servicesListener = new GameServicesCallbacks(this);

	SoundPool soundPool;

	/**
	 * Looked up by playSound with the autoboxed sound number, and the result is cast to the
	 * SoundPool sample id passed to play.
	 */
	HashMap soundIds;

	boolean soundsLoaded;
	/**
	 * True only while a looped stream started by playSound is running; streamId then holds that
	 * stream so stopSound can end it.
	 */
	private boolean soundPlaying = false;
	private int streamId;

	private boolean signedOut;
	private boolean soundEnabled;
	private boolean hintShown;
	boolean adsRemoved;

	boolean rateNever;

	/**
	 * Time in milliseconds of the last rate prompt, 0 until maybeAskRate first runs, and mirrored
	 * in pref_rate_last_shown.
	 */
	private long rateLastShown;

	PrefsStore prefs;
	boolean paused;
	private boolean messageShown = false;
	private DialogInterface.OnClickListener backToLobbyListener = new BackToLobbyListener(
			this);
	private DialogInterface.OnClickListener signInMultiplayerListener = new SignInMultiplayerListener(
			this);
	private DialogInterface.OnClickListener signInAchievementsListener = new SignInAchievementsListener(
			this);
	private DialogInterface.OnClickListener savedGameOverwriteListener = new NewGameListener(
			this);

	private DialogInterface.OnClickListener rateListener = new RateAppDialogListener(
			this);
	private DialogInterface.OnClickListener rateNeverListener = new RateNeverListener(
			this);

	/**
	 * Interstitial pacing state, loaded in onCreate and written back to the store whenever
	 * shouldShowInterstitial or resetInterstitial changes it.
	 */
	private long interstitialLastShown;

	private int interstitialTurnCount;
	private DialogInterface.OnClickListener backHomeListener = new MainMenuListener(
			this);
	/**
	 * While this is false, shouldShowInterstitial and loadBannerAd both return false without
	 * touching an ad.
	 */
	boolean interstitialReady;

	final void requestInterstitialAd() {
		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
				.build();
		this.interstitialAd.loadAd(adRequest);
	}

	/**
	 * Only the tracked looped stream is stopped; one-shot sounds from playSoundOnce are never
	 * recorded and play to the end.
	 */
	final void stopSound() {
		if (!this.soundsLoaded) {
			return;
		}
		if (this.soundPlaying) {
			this.soundPool.stop(this.streamId);
			this.soundPlaying = false;
		}
	}

	// Swaps each pair of bytes and decodes the result as UTF-8.
	String decodeSwappedString(final byte[] bytes) {
		final byte[] buf = new byte[bytes.length];
		for (int i = 0; i < buf.length; i += 2) {
			buf[i] = bytes[i + 1];
			buf[i + 1] = bytes[i];
		}

		String str = "";
		try {
			str = new String(buf, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
		}
		return str;
	}

	/**
	 * Volume is the music stream's current level over its maximum, so level 9 of 15 gives 0.6 on
	 * both channels. A looped sound repeats until stopSound is called, and only one loop is
	 * tracked, so a loop request made while another loop plays is dropped.
	 */
	private void playSound(final int num, final boolean loop) {
		if (!this.soundEnabled || !this.soundsLoaded) {
			return;
		}
		if (loop && this.soundPlaying) {
			return;
		}

		final Integer soundId = (Integer) this.soundIds.get(num);
		final AudioManager mgr = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		final float streamVolumeCurrent = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		final float streamVolumeMax = mgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		final float volume = streamVolumeCurrent / streamVolumeMax;
		final int streamId = this.soundPool.play(soundId, volume, volume, 1,
				loop ? -1 : 0, 1.0f);
		// SoundPool.play returns 0 when it fails, so a failed loop is not recorded as playing.
		if (loop && streamId != 0) {
			this.soundPlaying = true;
			this.streamId = streamId;
		}
	}

	// Versions up to 114 stored the saved game difficulty one higher.
	private void migratePreferences(PrefsStore store) {
		// If reading the version throws, it stays 0, and the store is treated as old and migrated.
		int version = 0;
		try {
			version = store.getInt(
					"pref_version", 0);
		} catch (Exception ex) {
		}
		// Stores already at 115 are left alone, so the difficulty shift runs only once per store.
		if (version == 115) {
			return;
		}
		if (version <= 114) {
			int mode = store.getInt(
							"pref_saved_game_difficulty", -1);
			// A stored 2 becomes 1 and a stored 1 becomes 0; a missing value (-1) and any other
			// number are left unchanged.
			if (mode == 1) {
				store.putInt("pref_saved_game_difficulty", 0);
			} else if (mode == 2) {
				store.putInt("pref_saved_game_difficulty", 1);
			}
		}
		// Stamping the version after the shift keeps later launches from shifting the value again.
		store.putInt("pref_version",
				115);
		store.commit();
	}

	/**
	 * The order matters: sound stops and the scene's pause hooks run before disposal, and its
	 * views leave the root before onViewsRemoved is called.
	 */
	private void tearDownScreen(GameScene screen) {
		stopSound();
		screen.beforePause();
		screen.onPause();
		screen.onDispose();
		((ViewGroup) this.rootView).removeAllViews();
		((ViewGroup) this.rootView).clearDisappearingChildren();
		screen.onViewsRemoved();
	}

	/**
	 * The reverse of tearDownScreen: views are built with the extras first, then the resume hooks
	 * run.
	 */
	private void setUpScreen(GameScene screen, final Bundle extras) {
		screen.onCreateView(this, this.rootView, extras);
		screen.beforeResume();
		screen.onResume();
	}

	/**
	 * Unknown ids fall back to the lobby and screenId is corrected to 1, so getScreenId never
	 * reports an id that has no scene.
	 */
	private void setScreen(final int screenId) {
		this.screenId = screenId;
		switch (this.screenId) {
		case 2: {
			this.currentScreen = new CreateGameScreen();
			break;
		}
		case 1: {
			this.currentScreen = new LobbyScene();
			break;
		}
		case 0: {
			this.currentScreen = new StartScene();
			break;
		}
		case 4: {
			this.currentScreen = new VariantHelpScene();
			break;
		}
		case 3: {
			this.currentScreen = new GameScreen();
			break;
		}
		case 5: {
			this.currentScreen = new SettingsScene();
			break;
		}
		case 6: {
			this.currentScreen = new HelpScene();
			break;
		}
		default: {
			this.currentScreen = new LobbyScene();
			this.screenId = 1;
			break;
		}
		}
	}

	public boolean areAdsEnabled() {
		return !this.adsRemoved;
	}

	public void purchaseRemoveAds() {
		if (this.billingHelper != null)
			try {
				this.billingHelper.launchPurchaseFlow(
						this,
						"remove_ads",
						8002,
						this.invitationListener,
						this.purchasePayload);
			} catch (BillingException e) {
			}
	}

	public boolean isSignedOut() {
		return this.signedOut;
	}

	public boolean isHintShown() {
		return this.hintShown;
	}

	public boolean isSoundEnabled() {
		return this.soundEnabled;
	}

	public void toggleSound() {
		this.soundEnabled = !this.soundEnabled;
		this.prefs.setFlag(
				"pref_sound_enabled",
				this.soundEnabled);
		this.prefs.commit();
	}

	public int getScreenId() {
		return this.screenId;
	}

	public void showMessageDialog(final int message, final int button) {
		this.activeDialog = DialogFactory.makeDialog(this, message, button, null);
	}

	/**
	 * Plays sound 0 as a transition cue, then replaces the scene. The old scene is torn down
	 * before the new one is built, so the two never share the root. The extras reach the new
	 * scene's onCreateView; for example, id 3 with a match id opens GameScreen.
	 */
	public void startScreen(final int screenId, final Bundle extras) {
		playSoundOnce(0);

		tearDownScreen(this.currentScreen);

		setScreen(screenId);
		setUpScreen(this.currentScreen, extras);
	}

	public void hideMessage(final GameMsg msg) {
		this.messageShown = false;
		msg.setVisibility(View.INVISIBLE);
		msg.reset();
	}

	public void showMessageWithText(final GameMsg msg, final int message) {
		showMessageWithSound(msg, message, false);
	}

	/**
	 * messageShown is set first, so onButtonClicked starts blocking input at once; sound 1 is
	 * started looped and keeps playing until stopSound is called.
	 */
	public void showMessageWithSound(final GameMsg msg, final int message,
			final boolean success) {
		this.messageShown = true;
		msg.show(message, success);
		playSound(1, true);
	}

	public void showTextDialog(final String message) {
		// Outside the lobby the dialog offers a return to the lobby or a choice to stay; in the
		// lobby it only confirms.
		if (this.screenId != 1)
			this.activeDialog = DialogFactory.makeDialog(this,
					message,
					R.string.back_to_lobby, this.backToLobbyListener,
					R.string.later, null);
		else
			this.activeDialog = DialogFactory.makeDialog(this, message, R.string.dialog_ok,
					null);
	}

	/**
	 * A false return tells the caller that no request was made because ads are not ready yet.
	 */
	public boolean loadBannerAd(final AdView view) {
		if (!this.interstitialReady)
			return false;
		final com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
		view.loadAd(adRequest);
		return true;
	}

	boolean isAllowed(Purchase purchase) {
		return true;
	}

	public void showErrorDialog(final int message) {
		// On the lobby (1) and the start scene (0) the button only closes the dialog; on any other
		// scene it runs backToLobbyListener.
		if (this.screenId == 1 || this.screenId == 0)
			this.activeDialog = DialogFactory.makeErrorDialog(this, message,
					R.string.dialog_ok, null);
		else {
			this.activeDialog = DialogFactory.makeErrorDialog(this, message,
					R.string.back_to_lobby, this.backToLobbyListener);
		}
	}

	public void showLoadingMessage(final GameMsg msg) {
		this.showMessageWithText(msg, R.string.msg_loading);
	}

	/**
	 * Writes only the stored flag; the adsRemoved field is read from that flag in onCreate.
	 */
	public void setAdsRemoved(boolean value) {
		this.prefs.setFlag(
				"pref_remove_ads", value);
		this.prefs.commit();
	}

	public void showBackToHomeDialog(final int message) {
		this.activeDialog = DialogFactory.makeErrorDialog(this, message,
				R.string.back_to_home, this.backHomeListener);
	}

	public void setSignedOut(final boolean value) {
		this.signedOut = value;
		this.prefs.setFlag(
				"pref_signed_out", value);
		this.prefs.commit();
	}

	public void playSoundOnce(final int num) {
		this.playSound(num, false);
	}

	public void setHintShown(final boolean value) {
		this.hintShown = value;
		this.prefs.setFlag(
				"pref_game_hint_shown", value);
		this.prefs.commit();
	}

	public void hideMessageIfShown() {
		if (this.messageShown) {
			final GameMsg msg = (GameMsg) this
					.findViewById(R.id.game_msg);
			if (msg != null) {
				this.hideMessage(msg);
			}
		}
	}

	public boolean isMessageShown() {
		return this.messageShown;
	}

	public void rateApp() {
		// rateNever is set and saved before the store page opens, so maybeAskRate stops prompting
		// even if the user never comes back.
		this.rateNever = true;
		this.prefs.putBoolean(
				"pref_rate_never", true);
		this.prefs.commit();
		final Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
		this.startActivity(intent);
	}

	public void showMultiplayerSignIn() {
		this.activeDialog = DialogFactory.makeDialog(this, R.string.sign_in_multiplayer,
				R.string.sign_in, this.signInMultiplayerListener,
				R.string.cancel, null);
	}

	public void showAchievementsSignIn() {
		this.activeDialog = DialogFactory.makeDialog(this, R.string.sign_in_achievements,
				R.string.sign_in, this.signInAchievementsListener,
				R.string.cancel, null);
	}

	public void showLeaderboardsSignIn() {
		this.activeDialog = DialogFactory.makeDialog(this, R.string.sign_in_leaderboards,
				R.string.sign_in, this.signInAchievementsListener,
				R.string.cancel, null);
	}

	@Override
	public void onActivityResult(final int request, final int response,
			final Intent data) {
		// Before billing is set up, and after onDestroy clears it, every activity result is
		// dropped here, including sign-in results.
		if (this.billingHelper == null) {
			return;
		}
		// Purchase results, such as request 8002 from purchaseRemoveAds, go to the billing helper
		// first and stop here if it consumes them.
		if (this.billingHelper.handleActivityResult(request, response, data)) {
			return;
		}
		super.onActivityResult(request, response, data);
		// Request 9001 goes to the match controller as a sign-in result and 10000 is forwarded to
		// the current scene. Request 8001 comes from sendInvitation and shows an error only when
		// the result is not RESULT_OK.
		if (request == 9001) {
			MatchController.getInstance().onSignIn(this, response);
		} else if (request == 10000) {
			this.currentScreen.onActivityResult(request, response, data);
		} else if (request == 8001 && response != RESULT_OK) {
			this.showMessageDialog(R.string.invitation_error, R.string.dialog_ok);
		}
	}

	@Override
	public void onBackPressed() {
		// The scene handles back first; the activity's default back handling runs only when the
		// scene returns false.
		if (!this.currentScreen.onBackPressed()) {
			super.onBackPressed();
		}
	}

	public void onButtonClicked(final View v) {
		// Home and rematch always reach the scene, even while a message is shown. Any other button
		// is swallowed with sound 3 until the message is hidden.
		if (v.getId() == R.id.btnHome
				|| v.getId() == R.id.btnRematch) {
			this.currentScreen.onButtonClicked(v);
		} else if (this.isMessageShown()) {
			this.playSoundOnce(3);
		} else {
			this.currentScreen.onButtonClicked(v);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getResources().getBoolean(R.bool.portrait_only)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.setContentView(R.layout.game);
		// This instance id, the package name and saltBytes together configure the
		// SecurePreferences layer of the store.
		final String seed = com.google.android.gms.iid.InstanceID.getInstance(this)
				.getId();
		final SharedPreferences plainPrefs = this.getPreferences(0);
		this.prefs = new PrefsStore(plainPrefs, new SecurePreferences(
				saltBytes, this.getPackageName(), seed));
		// Migration runs before any value below is read from the store.
		migratePreferences(this.prefs);
		// This defaults to true, so on a first launch onStart does not connect to the match
		// service.
		this.signedOut = this.prefs.getFlag(
				"pref_signed_out", true);
		this.soundEnabled = this.prefs.getFlag(
				"pref_sound_enabled", true);
		this.adsRemoved = this.prefs.getFlag("pref_remove_ads",
				false);
		this.hintShown = this.prefs.getFlag(
				"pref_game_hint_shown", false);
		this.interstitialLastShown = this.prefs.getLong(
				"pref_interstitial_last_shown", 0L);
		this.interstitialTurnCount = this.prefs.getInt(
				"pref_interstitial_turn_count", 0);
		this.rateNever = this.prefs.getBoolean(
				"pref_rate_never", false);
		this.rateLastShown = this.prefs.getLong(
				"pref_rate_last_shown", 0L);
		// Both start false, so the sound and ad methods do nothing until these flags are set.
		this.soundsLoaded = false;
		this.interstitialReady = false;
		final GameInitTask task = new GameInitTask(this);
		task.execute();
		GameMatchManager.initialize();
		MatchController.getInstance().setListener(this.servicesListener);
		if (!MatchController.getInstance().hasLocalPlayer()) {
			MatchController.getInstance().onAttach(this);
		}
		// The start scene gets its views here but no resume hooks; those run when the system calls
		// onResume.
		this.setScreen(0);
		this.rootView = this.findViewById(R.id.game_app_root);
		this.currentScreen.onCreateView(this, this.rootView, null);
	}

	@Override
	public void onDestroy() {
		// The scene is disposed before the superclass call. billingHelper is set to null so that
		// onActivityResult ignores any late results.
		this.currentScreen.onDispose();
		super.onDestroy();
		if (this.connectivityReceiver != null)
			this.unregisterReceiver(this.connectivityReceiver);
		if (this.billingHelper != null) {
			this.billingHelper.dispose();
			this.billingHelper = null;
		}
	}

	@Override
	protected void onPause() {
		this.paused = true;
		this.stopSound();
		this.currentScreen.beforePause();
		super.onPause();
		this.currentScreen.onPause();
		this.hideMessageIfShown();
		// Clearing the listener keeps match callbacks from reaching the paused activity; onResume
		// registers it again before the scene resumes.
		MatchController.getInstance().setListener(null);
	}

	@Override
	protected void onResume() {
		this.paused = false;
		MatchController.getInstance().setListener(this.servicesListener);
		this.currentScreen.beforeResume();
		super.onResume();
		this.currentScreen.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connects only when the player has not signed out, while onStop disconnects in every
		// case.
		if (!this.signedOut) {
			MatchController.getInstance().connect();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		MatchController.getInstance().disconnect();
	}

	public void showSavedGameExists() {
		this.activeDialog = DialogFactory.makeDialog(this, R.string.saved_game_exists,
				R.string.dialog_ok, this.savedGameOverwriteListener,
				R.string.cancel, null);
	}

	public void showRateDialog() {
		this.activeDialog = DialogFactory.makeDialog(this, R.string.rate_app_title,
				R.string.rate_app_msg, R.string.rate_app_action,
				this.rateListener, R.string.never, this.rateNeverListener,
				R.string.later, null);
	}

	public void showMatchRemoved() {
		this.activeDialog = DialogFactory.makeErrorDialog(this, R.string.msg_match_removed,
				R.string.back_to_lobby, this.backToLobbyListener);
	}

	public ActionCallback getMessageView() {
		return this.screenCallback;
	}

	public void clearSavedGame() {
		this.prefs.remove(
				"pref_saved_game");
		this.prefs.commit();
	}

	/**
	 * Checks only that the key exists, not what the saved game holds.
	 */
	public boolean hasSavedGame() {
		return this.prefs.contains("pref_saved_game");
	}

	public void sendInvitation() {
		this.startActivityForResult(
				new com.google.android.gms.appinvite.AppInviteInvitation.IntentBuilder(this
						.getString(R.string.invitation_title))
						.setMessage(this.getString(R.string.invitation_message))
						.setCallToActionText(this.getString(R.string.invitation_cta)).build(),
				8001);
	}

	public boolean shouldAskRate() {
		return !this.rateNever;
	}

	/**
	 * The first call only records the time. After that, the dialog appears once 604800000 ms
	 * (seven days) have passed since the last prompt, and the clock restarts. If the time is first
	 * recorded on day 0, a call on day 6 does nothing and a call on day 7 shows the prompt.
	 */
	public void maybeAskRate() {
		if (this.rateNever) {
			return;
		}
		final long now = System.currentTimeMillis();
		if (this.rateLastShown == 0L) {
			this.rateLastShown = now;
			this.prefs.putLong(
					"pref_rate_last_shown", now);
			this.prefs.commit();
		} else if (now - this.rateLastShown >= 604800000L) {
			this.rateLastShown = now;
			this.prefs.putLong(
					"pref_rate_last_shown", now);
			this.prefs.commit();
			this.showRateDialog();
		}
	}

	/**
	 * Restarts both the one-hour timer and the eight-call counter, as if an ad had just been
	 * shown.
	 */
	public void resetInterstitial() {
		this.interstitialLastShown = System.currentTimeMillis();
		this.interstitialTurnCount = 0;
		this.prefs.putLong(
				"pref_interstitial_last_shown", this.interstitialLastShown);
		this.prefs.putInt(
				"pref_interstitial_turn_count", 0);
		this.prefs.commit();
	}

	// Shows an interstitial when an hour has passed since the previous call and one is
	// loaded, otherwise on every eighth call.
	public boolean shouldShowInterstitial() {
		final long now = System.currentTimeMillis();
		// The very first call records the time even when ads are off, so the first hour is
		// measured from then.
		if (this.interstitialLastShown == 0L) {
			this.interstitialLastShown = now;
			this.prefs.putLong(
					"pref_interstitial_last_shown", this.interstitialLastShown);
			this.prefs.commit();
		}
		// When ads are removed or not ready, the counter does not advance and nothing else is
		// changed.
		if (this.adsRemoved || !this.interstitialReady) {
			return false;
		}
		final long elapsed = now - this.interstitialLastShown;
		// The stamp moves on every counted call, so elapsed is the gap since the previous call,
		// not since the last ad shown.
		this.interstitialLastShown = now;
		this.prefs.putLong(
				"pref_interstitial_last_shown", now);
		// Calls 3600000 ms (one hour) or more apart show the ad if one is loaded and restart the
		// counter.
		if (elapsed >= 3600000L && this.interstitialAd.isLoaded()) {
			if (this.interstitialTurnCount != 0) {
				this.interstitialTurnCount = 0;
				this.prefs.putInt(
						"pref_interstitial_turn_count", 0);
			}
			this.prefs.commit();
			this.interstitialAd.show();
			return true;
		}
		++this.interstitialTurnCount;
		// With the counter at 7, this call makes it 8, and 8 % 8 is 0, so the ad shows and the
		// counter returns to 0. Counts from 1 to 7 are saved and return false.
		if (this.interstitialTurnCount % 8 == 0) {
			this.interstitialTurnCount = 0;
			this.prefs.putInt(
					"pref_interstitial_turn_count", 0);
			this.prefs.commit();
			this.interstitialAd.show();
			return true;
		}
		this.prefs.putInt(
				"pref_interstitial_turn_count", this.interstitialTurnCount);
		this.prefs.commit();
		return false;
	}
}
