/*
 * Checks how ErrorSnackbar.getThrowableMessage turns a throwable into text. A server error's
 * message comes either from a ServerError or from a JSON HttpException body. Network failures map
 * to fixed constants, and anything else gives null.
 */
package com.synoren.util;

import com.google.gson.Gson;
import com.synoren.api.ServerError;
import com.synoren.api.model.ErrorMessage;

import org.junit.Test;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ErrorSnackbarTest {

    /**
     * Wraps a raw body in a Retrofit 400 response, so each case differs only in the body's
     * content.
     */
    private static HttpException httpError(String body) {
        return new HttpException(Response.error(400, ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    @Test
    public void throwableMessageIsTheServersOrTheConnectionsOrNone() {
        ErrorMessage errorMessage = new Gson().fromJson("{\"error\":\"NotFound\",\"errorMessage\":\"No such user\"}", ErrorMessage.class);
        assertEquals("No such user", ErrorSnackbar.getThrowableMessage(new ServerError(errorMessage)));
        assertEquals("No such user", ErrorSnackbar.getThrowableMessage(httpError("{\"error\":\"NotFound\",\"errorMessage\":\"No such user\"}")));
        // A body that is not JSON yields null rather than an exception.
        assertNull(ErrorSnackbar.getThrowableMessage(httpError("<html>Bad gateway</html>")));

        // UnknownHostException is also an IOException, yet it gets its own message, separate from
        // other IOExceptions.
        assertEquals(ErrorSnackbar.NO_INTERNET_MESSAGE, ErrorSnackbar.getThrowableMessage(new UnknownHostException("api")));
        assertEquals(ErrorSnackbar.NETWORK_ERROR_MESSAGE, ErrorSnackbar.getThrowableMessage(new SocketTimeoutException()));
        assertEquals(ErrorSnackbar.NETWORK_ERROR_MESSAGE, ErrorSnackbar.getThrowableMessage(new IOException("reset")));

        // A non-network exception gives no message, whatever its own text says.
        assertNull(ErrorSnackbar.getThrowableMessage(new IllegalStateException("Recovery succeeded with no evil cookie")));
        assertNull(ErrorSnackbar.getThrowableMessage(null));
    }
}
