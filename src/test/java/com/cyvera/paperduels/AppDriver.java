/*
 * Test driver that runs GameActivity under Robolectric against GamesBackend and the billing
 * service, reading one command per line. Each command acts on the screen; then settle runs the
 * main looper and answers any activity started for a result, using the values set by the result
 * and opponents commands. screen prints every visible text by resource id, any open dialog, and
 * the intents started since the last print, so a script's output reads as a transcript.
 */
package com.cyvera.paperduels;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.cyvera.paperduels.ai.CancelSignal;
import com.cyvera.paperduels.multiplayer.MatchController;
import com.google.android.gms.games.GamesBackend;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts GameActivity under Robolectric and drives it as a person would, one command a line from
 * the file named by -Dscript (see README). Tests use the same commands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The app's classes are instrumented so that their System.currentTimeMillis follows wait.
@Config(instrumentedPackages = "com.cyvera.paperduels")
public class AppDriver {
	ActivityController<GameActivity> controller;
	GameActivity activity;
	/**
	 * One-shot values for the next result that a started screen returns; settle resets them after
	 * use.
	 */
	int nextResult = Activity.RESULT_CANCELED;
	Intent nextData;
	/**
	 * Intents collected by settle and printed once by screen.
	 */
	final List<Intent> started = new ArrayList<>();

	@Test
	public void run() throws Exception {
		String script = System.getProperty("script", "");
		// With no script, the driver only saves a screenshot of the start screen.
		List<String> lines = script.isEmpty() ? List.of("shot target/start.png")
				: Files.readAllLines(Paths.get(script));
		start();
		System.out.println(screen());
		for (String line : lines) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			try {
				System.out.println(run(line));
			} catch (IllegalStateException | IllegalArgumentException e) {
				System.out.println("! " + e.getMessage());
			}
		}
	}

	void start() throws Exception {
		// The app's own statics outlive one test: start as a fresh process would.
		GamesBackend.reset();
		InAppBillingService.setOwned("remove_ads", null);
		// Clearing MatchController's instance lets GameMatchManager.initialize build a new
		// manager, because initialize keeps any existing one.
		Field instance = MatchController.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// AsyncTask work, such as a CpuMoveTask's search, then runs inline when the task is
		// executed, so idling the looper is enough to finish it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		settle();
	}

	/** Runs one command and returns what the screen shows afterwards. */
	String run(String line) throws Exception {
		String[] w = line.trim().split("\\s+");
		switch (w[0]) {
		case "click": {
			// The optional index picks among several visible views with the same id; for example,
			// "click match_leave 1" picks the second row's button.
			View view = find(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
			// A tap on a row's text lands on the row.
			while (!view.isClickable() && view.getParent() instanceof View)
				view = (View) view.getParent();
			view.performClick();
			break;
		}
		case "tap":
			tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			break;
		case "pick": {
			NumberPicker picker = (NumberPicker) find(w[1], 0);
			int old = picker.getValue();
			// setValue alone does not call the change listener, so it is called by hand with the
			// value the picker actually kept.
			picker.setValue(Integer.parseInt(w[2]));
			NumberPicker.OnValueChangeListener listener = shadowOf(picker).getOnValueChangeListener();
			if (listener != null)
				listener.onValueChange(picker, old, picker.getValue());
			break;
		}
		case "check":
			find(w[1], 0).performClick();
			break;
		case "dialog":
			// Fails unless a dialog is showing; any word other than positive or negative presses
			// the neutral button.
			if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing())
				throw new IllegalStateException("no dialog");
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(w[1].equals("positive")
					? AlertDialog.BUTTON_POSITIVE : w[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE
					: AlertDialog.BUTTON_NEUTRAL).performClick();
			break;
		case "back":
			activity.onBackPressed();
			break;
		case "wait":
			// Advances the looper clock, two seconds by default, so delayed messages such as
			// GameMsg's callback get to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(w.length > 1 ? Long.parseLong(w[1]) : 2));
			break;
		case "result":
			// For example, "result -1" returns RESULT_OK to the next screen the app starts for a
			// result.
			nextResult = Integer.parseInt(w[1]);
			break;
		case "shot":
			shot(w[1]);
			break;
		case "invite":
			// The inviter's player id is "player_" plus the given name, and the variant defaults
			// to 8.
			GamesBackend.sendInvitation("player_" + w[1], w[1], w.length > 2 ? Integer.parseInt(w[2]) : 8);
			break;
		case "opponents":
			nextData = new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS,
					new ArrayList<>(List.of(w).subList(1, w.length)));
			break;
		case "opponent":
			// Without an argument, the opponent plays in the match the app currently holds.
			opponentTurn(w.length > 1 ? w[1] : MatchController.getInstance().getMatchId());
			break;
		default:
			throw new IllegalArgumentException("unknown command: " + line);
		}
		settle();
		return screen();
	}

	/** Runs the main looper and hands back what another screen the app started would. */
	void settle() {
		// Up to five rounds, so a screen started while a result is being handled is answered too;
		// a longer chain is left for the next settle.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
			if (next == null)
				continue;
			started.add(next.intent);
			// Pausing before the result and resuming after it follows the order a real return from
			// another screen gives.
			controller.pause();
			// Intents started without a result get no answer.
			if (next.requestCode >= 0) {
				shadowOf(activity).receiveResult(next.intent, nextResult, nextData);
				nextResult = Activity.RESULT_CANCELED;
				nextData = null;
			}
			controller.resume();
		}
	}

	/** The opponent's turn in a match, played by the app's own CPU player. */
	void opponentTurn(String matchId) {
		TurnBasedMatch match = GamesBackend.getMatch(matchId);
		if (match.getTurnStatus() != TurnBasedMatch.TURN_STATUS_THEIR_TURN)
			throw new IllegalStateException("not the opponent's turn");
		DuelBoard board = new DuelBoard();
		// The board is rebuilt from the match's stored data with the opponent's player id, and the
		// CPU then picks the move.
		board.startNewGame(match.getVariant(), match.getData(), null, match.getOpponent().getPlayerId());
		// This signal is never cancelled here.
		board.chooseMove(new CancelSignal(false));
		board.getMoveOutcome();
		GamesBackend.takeOpponentTurn(matchId, board.serialize());
	}

	/** The tap command on box [r][c]'s centre as GameView lays the board out; half steps reach edges. */
	String tapOn(float r, float c) {
		View view = find("game_view", 0);
		byte[][] box = ((GameScreen) activity.currentScreen).game.getBoxGrid();
		int rows = box.length, cols = box[0].length;
		// For a 1080 by 1920 view and a 5 by 5 grid, cell is min(180, 320) = 180, margin is 90 and
		// the board is 1080 square, so box [0][0] is tapped at x 0 + 90 + 90 = 180 and y 420 + 90
		// + 90 = 600.
		float cell = Math.min(view.getWidth() / (cols + 1f), view.getHeight() / (rows + 1f)), margin = cell / 2;
		int width = (int) (cell * (cols + 1)), height = (int) (cell * (rows + 1));
		float cw = (int) (width - 2 * margin) / (float) cols, ch = (int) (height - 2 * margin) / (float) rows;
		return "tap " + ((view.getWidth() - width) / 2 + margin + (c + 0.5f) * cw) + " "
				+ ((view.getHeight() - height) / 2 + margin + (r + 0.5f) * ch);
	}

	View find(String idName, int index) {
		// getIdentifier returns 0 for an unknown name.
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		List<View> found = new ArrayList<>();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An open dialog's views are collected first, so index 0 prefers them over the activity's.
		if (dialog != null && dialog.isShowing())
			collect(dialog.getWindow().getDecorView(), id, found);
		collect(activity.getWindow().getDecorView(), id, found);
		if (found.size() <= index)
			throw new IllegalStateException("no visible view " + idName + " #" + index);
		return found.get(index);
	}

	private void collect(View view, int id, List<View> found) {
		// Hidden views and everything under them are skipped.
		if (!view.isShown())
			return;
		if (view.getId() == id)
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), id, found);
	}

	/** A tap on the board at a point in the board view's own pixels. */
	void tap(float x, float y) {
		View board = find("game_view", 0);
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart, then 400 ms of looper time so that delayed
		// reactions to the tap run.
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	void shot(String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View top = dialog.getWindow().getDecorView();
			// The dialog is drawn centred over the activity, as its window would appear.
			canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Visible texts by id, an open dialog's texts and the intents the app started. */
	String screen() {
		StringBuilder out = new StringBuilder();
		texts(activity.getWindow().getDecorView(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("dialog:");
			if (dialog instanceof AlertDialog) {
				CharSequence title = shadowOf((AlertDialog) dialog).getTitle();
				if (title != null && title.length() > 0)
					out.append(" [title] ").append(title);
			}
			out.append('\n');
			texts(dialog.getWindow().getDecorView(), out);
		}
		for (Intent intent : started)
			out.append("started: ").append(intent).append('\n');
		// Cleared so that each started intent is printed only once.
		started.clear();
		return out.toString();
	}

	private void texts(View view, StringBuilder out) {
		if (!view.isShown())
			return;
		// Only shown, non-empty TextViews are listed, and buttons count as TextViews; views
		// without an id are listed as "-".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String id = "-";
			if (view.getId() != View.NO_ID)
				id = activity.getResources().getResourceEntryName(view.getId());
			out.append("  ").append(id).append(": ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}
}
