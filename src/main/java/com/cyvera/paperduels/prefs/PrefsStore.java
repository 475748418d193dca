/*
 * Wraps one SharedPreferences with typed getters and setters that all write through a single
 * editor made at construction. Reads go to the stored preferences, so a value put here is not seen
 * by a get until commit() or apply() has run. Flags are kept as encrypted strings under their own
 * key, with SecurePreferences used in both directions.
 */
package com.cyvera.paperduels.prefs;

import android.content.SharedPreferences;

/**
 * The app's preferences. Plain values go straight to the shared preferences; the flags are
 * stored encrypted through SecurePreferences. Writes wait for commit() or apply().
 */
public class PrefsStore {
	private final SharedPreferences prefs;
	private final SecurePreferences secure;
	private final SharedPreferences.Editor editor;

	public PrefsStore(SharedPreferences prefs, SecurePreferences secure) {
		this.prefs = prefs;
		this.secure = secure;
		// One editor is shared by every put, and commit or apply writes all pending changes
		// together.
		this.editor = prefs.edit();
	}

	public int getInt(String key, int defValue) {
		return this.prefs.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		this.editor.putInt(key, value);
	}

	public long getLong(String key, long defValue) {
		return this.prefs.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		this.editor.putLong(key, value);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return this.prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		this.editor.putBoolean(key, value);
	}

	public String get(String key, String defValue) {
		return this.prefs.getString(key, defValue);
	}

	public boolean get(String key, boolean defValue) {
		return getBoolean(key, defValue);
	}

	public int get(String key, int defValue) {
		return getInt(key, defValue);
	}

	public void put(String key, String value) {
		this.editor.putString(key, value);
	}

	public void put(String key, boolean value) {
		putBoolean(key, value);
	}

	public void put(String key, int value) {
		putInt(key, value);
	}

	public boolean getFlag(String key, boolean defValue) {
		// A missing key becomes the text "null", which is too short to hold a 16-byte IV, so
		// decrypt returns null and defValue is used.
		String value = this.secure.decrypt(key, String.valueOf(this.prefs.getAll().get(key)));
		// Only a decrypted "true", in any letter case, gives true.
		return value == null ? defValue : Boolean.parseBoolean(value);
	}

	public void setFlag(String key, boolean value) {
		// The key now holds a string, so it must be read back with getFlag; getBoolean on it
		// throws ClassCastException.
		this.editor.putString(key, this.secure.encrypt(key, String.valueOf(value)));
	}

	public void remove(String key) {
		this.editor.remove(key);
	}

	public boolean contains(String key) {
		return this.prefs.contains(key);
	}

	public void commit() {
		this.editor.commit();
	}

	public void apply() {
		this.editor.apply();
	}
}
