/*
 * Error response shape: a numeric error code next to a nested response that carries the message
 * text.
 */
package com.app.germansecurityclients.model;

public class ErrorModel {

    int error;
    Response response;

    public int getError() {
        return error;
    }

    public Response getResponse() {
        return response;
    }

    public class Response {
        String message;

        public String getMessage() {
            return message;
        }
    }

}
