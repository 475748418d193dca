/*
 * Declares an empty final class with no fields or methods.
 */
package com.cyvera.paperduels;

public final class Utils {
}
