package com.welredor.android.common.model;

/** The error body the API answers a failed request with (a Java class, so Moshi reads it as is). */
public final class RequestError {
    public Integer code;
    public String status;
    public String message;
}
