/*
 * Unchecked exception that exposes the server's parsed ErrorMessage to callers through a public
 * field.
 */
package com.synoren.api;

import com.synoren.api.model.ErrorMessage;

public class ServerError extends RuntimeException {

    public final ErrorMessage errorMessage;

    public ServerError(ErrorMessage errorMessage) {
        super(errorMessage.getError() + " " + errorMessage.getErrorMessage());
        this.errorMessage = errorMessage;
    }

    /**
     * Here the message comes from the cause, not from errorMessage, so getMessage reflects the
     * wrapped failure.
     */
    public ServerError(Throwable cause, ErrorMessage errorMessage) {
        super(cause);
        this.errorMessage = errorMessage;
    }
}
