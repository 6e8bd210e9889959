/*
 * Passes every outgoing request and its body to the next step in the chain without change. It adds
 * no headers of its own, so the Authorization headers seen on requests are the ones RestClient
 * sets itself.
 */
package hu.drabezo.learntopark.rest;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class HttpBasicAuthenticatorInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        // The response from the rest of the chain is returned as-is, so errors and status codes
        // reach the caller untouched.
        return execution.execute(request, body);
    }
}
