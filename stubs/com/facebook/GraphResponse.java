/*
 * Stand-in for the Facebook SDK's GraphResponse: the response text of a Graph API request, and its
 * JSON object when the request succeeded (null when it failed).
 */
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponse {

    private final String rawResponse;
    private JSONObject graphObject;

    GraphResponse(String rawResponse, boolean succeeded) {
        this.rawResponse = rawResponse;
        if (succeeded) {
            try {
                graphObject = new JSONObject(rawResponse);
            } catch (JSONException e) {
                graphObject = null;
            }
        }
    }

    public JSONObject getJSONObject() {
        return graphObject;
    }

    @Override
    public String toString() {
        return rawResponse;
    }
}
