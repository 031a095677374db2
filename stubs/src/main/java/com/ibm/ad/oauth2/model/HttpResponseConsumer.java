package com.ibm.ad.oauth2.model;

/** Stand-in for the sign-in service's response holder: the status code and body of one request. */
public class HttpResponseConsumer {

    private int httpCode;

    private String content;

    public void consume(int httpCode, String content) {
        this.httpCode = httpCode;
        this.content = content;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getContent() {
        return content;
    }
}
