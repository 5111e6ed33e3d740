/*
 * Callback interface whose one no-argument method, setText, callers implement.
 */
package com.lib.xmlobject;

public interface SetTextCall {
	void setText();
}
