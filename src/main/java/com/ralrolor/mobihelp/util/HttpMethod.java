/*
 * The two verbs ApiClient.execute chooses between: query parameters for GET, a body for POST.
 */
package com.ralrolor.mobihelp.util;

public enum HttpMethod {
    GET, POST
}
