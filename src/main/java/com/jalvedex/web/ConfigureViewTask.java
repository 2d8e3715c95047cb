package com.jalvedex.web;

import com.jalvedex.support.HttpUtil;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * viewConfig_type_json_: sets each key of the JSON as a property of a registered view, as
 * viewSet_type_property_value_ does one at a time.
 */
final class ConfigureViewTask implements Runnable {

    private WebScriptBase owner;

    private int viewType;

    private String viewKey;

    private String json;

    ConfigureViewTask(WebScriptBase owner, int viewType, String viewKey, String json) {
        this.owner = owner;
        this.viewType = viewType;
        this.viewKey = viewKey;
        this.json = json;
    }

    public final void run() {
        // An unknown type or key ends the task before the JSON is parsed.
        Object localObject = this.owner.findView(this.viewType, this.viewKey);
        if (localObject == null)
            return;
        JSONObject localJsonObject = HttpUtil.parseJsonObject(this.json);
        Iterator localIterator = localJsonObject.keys();
        while (localIterator.hasNext()) {
            String str = (String) localIterator.next();
            // Each key goes through the same setProperty as viewSet_type_property_value_, so both
            // paths accept the same property names and value strings.
            SetViewPropertyTask.setProperty(this.owner, localObject, str, HttpUtil.getJsonString(localJsonObject, str));
        }
    }
}
