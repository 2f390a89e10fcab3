/*
 * Stand-in for the Facebook SDK, which the registry does not serve: the response handed along
 * with a Graph request's result; there is no Graph server, so it carries nothing more.
 */
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
