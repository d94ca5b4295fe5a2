/*
 * A flat response whose only content is a message string.
 */
package com.app.germansecurityclients.model;

public class ReportSuccess {

    String message;

    public String getMessage() {
        return message;
    }

}
