// Stand-in for the Facebook SDK's GraphResponse: passed along with the answer's JSON.
package com.facebook;

public final class GraphResponse {
    GraphResponse() {
    }
}
