// Part of the backend replacement: a stand-in for the app's server, which can't be had.
package crmserver;

/**
 * One server endpoint. It returns the reply object (usually a map built with {@link Reply}),
 * which the server writes as one line of JSON. Throwing {@link Reply.Expired} (done by
 * {@link Request#user()} and {@link Request#org()}) answers the "session expired" reply.
 */
public interface Endpoint {
    Object handle(Request r) throws Exception;
}
