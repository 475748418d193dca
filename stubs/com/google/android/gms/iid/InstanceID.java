// Stand-in for the instance id service (not the real library): an id made once and kept in this
// app's own preferences, so it stays the same across starts.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstanceID {
	private final SharedPreferences store;

	private InstanceID(Context context) {
		store = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	public String getId() {
		String id = store.getString("id", null);
		if (id == null) {
			// A random UUID in this stub, whereas the real library derives the id from a key pair.
			id = UUID.randomUUID().toString();
			store.edit().putString("id", id).commit();
		}
		return id;
	}
}
