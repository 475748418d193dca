/*
 * Each builder fills an AlertDialog.Builder, and the private show then creates, shows and returns
 * the dialog, so callers get a visible dialog they can dismiss later. Overloads taking a message
 * resource id resolve it with getString and delegate to the String version; button labels are
 * always resource ids.
 */
package com.cyvera.paperduels.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds, shows and returns the app's dialogs; also reads raw text resources.
 */
public class DialogFactory {

	/**
	 * Every public builder ends here, so no dialog is returned unshown.
	 */
	private static AlertDialog show(AlertDialog.Builder builder) {
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public static AlertDialog makeDialog(Context context, int message, int button,
			DialogInterface.OnClickListener listener) {
		return makeDialog(context, context.getString(message), button, listener);
	}

	public static AlertDialog makeDialog(Context context, String message, int button,
			DialogInterface.OnClickListener listener) {
		return show(new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(button, listener));
	}

	public static AlertDialog makeDialog(Context context, int message, int positive,
			DialogInterface.OnClickListener positiveListener, int negative,
			DialogInterface.OnClickListener negativeListener) {
		return makeDialog(context, context.getString(message), positive, positiveListener, negative,
				negativeListener);
	}

	public static AlertDialog makeDialog(Context context, String message, int positive,
			DialogInterface.OnClickListener positiveListener, int negative,
			DialogInterface.OnClickListener negativeListener) {
		return show(new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(positive, positiveListener)
				.setNegativeButton(negative, negativeListener));
	}

	/**
	 * The only variant with a title and three buttons; its message stays a resource id.
	 */
	public static AlertDialog makeDialog(Context context, int title, int message, int positive,
			DialogInterface.OnClickListener positiveListener, int neutral,
			DialogInterface.OnClickListener neutralListener, int negative,
			DialogInterface.OnClickListener negativeListener) {
		return show(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positive, positiveListener)
				.setNeutralButton(neutral, neutralListener)
				.setNegativeButton(negative, negativeListener));
	}

	public static AlertDialog makeErrorDialog(Context context, int message, int button,
			DialogInterface.OnClickListener listener) {
		// Like the one-button dialog, but with the platform's alert icon.
		return show(new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(message).setPositiveButton(button, listener));
	}

	public static String readRawText(Context context, int rawId) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// try-with-resources closes the stream whether or not reading fails.
		try (InputStream in = context.getResources().openRawResource(rawId)) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
		} catch (IOException e) {
		}
		// Bytes are decoded only after all chunks are read, so a UTF-8 character split across two
		// 4096-byte reads stays whole. After an IOException, the text read so far, possibly none,
		// is returned.
		return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
	}
}
