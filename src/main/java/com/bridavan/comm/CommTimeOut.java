/*
 * IOException subclass carrying only a message, declared by the send/receive exchanges.
 */
package com.bridavan.comm;

import java.io.IOException;

public class CommTimeOut extends IOException{
	private static final long serialVersionUID = -4572579897222354387L;

	public CommTimeOut(String string) {
		super(string);
	}

}
