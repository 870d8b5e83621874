/*
 * A checked I/O exception that carries only a detail message.
 */
package com.bridavan.comm;

import java.io.IOException;

public class PinCheckError extends IOException {
    private static final long serialVersionUID = 5156509752406922489L;

    public PinCheckError(String detailMessage) {
        super(detailMessage);
    }

}
