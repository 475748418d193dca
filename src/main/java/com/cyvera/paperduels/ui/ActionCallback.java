/*
 * No-argument callback that GameMsg calls once a shown message has been written out.
 */
package com.cyvera.paperduels.ui;

public interface ActionCallback {
	void onAction();
}
