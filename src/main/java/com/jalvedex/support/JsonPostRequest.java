/*
 * Turns a JSON description into a non-cacheable POST. "url" gives the address, and each array in
 * "data" becomes one parameter: for example [2,"k","v"] calls addPostParam("k","v",2). Entries
 * that are not arrays are skipped, and getID reads "id" with "" as the default.
 */
package com.jalvedex.support;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonPostRequest extends UrlRequest {
  public JSONObject json;

  public JsonPostRequest(JSONObject json) {
    this.json = json;
    this.url = HttpUtil.createURL(json.optString("url"));
    this.cacheable = false;
    JSONArray data = json.optJSONArray("data");
    if (data != null) {
      int len = data.length();
      for (int i = 0; i < len; i++) {
        JSONArray entry = data.optJSONArray(i);
        if (entry != null) {
          addPostParam(entry.optString(1), entry.optString(2), entry.optInt(0, 0));
        }
      }
    }
  }

  public final String getID() {
    return this.json.optString("id", "");
  }
}
