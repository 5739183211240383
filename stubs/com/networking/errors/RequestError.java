/*
 * Stand-in for the networking library's error: the HTTP status (0 when no answer came) and the
 * answer's headers.
 */
package com.networking.errors;

import okhttp3.Headers;

public class RequestError extends Exception {
    public final int errorCode;
    public final Response response;

    public RequestError(int errorCode, Headers headers, String message) {
        super(message);
        this.errorCode = errorCode;
        this.response = new Response(headers);
    }

    public static class Response {
        public final Headers headers;

        Response(Headers headers) {
            this.headers = headers;
        }
    }
}
