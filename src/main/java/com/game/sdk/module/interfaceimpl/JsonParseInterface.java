/*
 * Contract for types that fill themselves from a JSONObject and build one back.
 */
package com.game.sdk.module.interfaceimpl;

import org.json.JSONObject;

public interface JsonParseInterface {
    String getShotName();
    void parseJson(JSONObject jsonObject);
    JSONObject buildJson();
}
