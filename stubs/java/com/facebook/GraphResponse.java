// Stand-in for the Facebook SDK (com.facebook) for this project.
package com.facebook;

import org.json.JSONObject;

/** The answer to a GraphRequest. */
public final class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
