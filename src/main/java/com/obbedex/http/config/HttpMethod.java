/*
 * Lists the request methods that HttpUtility.execute accepts: GET and POST.
 */
package com.obbedex.http.config;

public enum HttpMethod {
    GET, POST
}
