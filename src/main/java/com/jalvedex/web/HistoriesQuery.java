package com.jalvedex.web;

import com.jalvedex.support.WebPage;

import java.util.LinkedList;
import java.util.concurrent.Callable;

import org.json.JSONArray;

/**
 * histories(): the controller's history as a JSON array of page URLs, oldest first.
 */
final class HistoriesQuery implements Callable {

    private WebScriptBase owner;

    HistoriesQuery(WebScriptBase owner) {
        this.owner = owner;
    }

    /**
     * Without a controller the history is an empty array.
     */
    public final Object call() {
        JSONArray localJsonArray = new JSONArray();
        WebViewController localWebViewController = this.owner.getController();
        if (localWebViewController != null) {
            // Entries are WebPage objects; each is turned into its URL string.
            LinkedList localLinkedList = localWebViewController.getHistories();
            for (int i = 0; i < localLinkedList.size(); i++)
                localJsonArray.put(String.valueOf(((WebPage) localLinkedList.get(i)).getURL()));
        }
        // Returned as a JSON string, for example ["a.html","b.html"] for two pages; no controller
        // gives "[]".
        return localJsonArray.toString();
    }
}
