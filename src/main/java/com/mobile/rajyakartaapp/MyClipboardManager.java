/*
 * Declares an empty class with no fields or methods.
 */
package com.mobile.rajyakartaapp;

public class MyClipboardManager {
	
}
