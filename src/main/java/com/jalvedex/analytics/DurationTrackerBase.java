package com.jalvedex.analytics;

import com.jalvedex.support.Logger;
import com.jalvedex.support.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Times the SDK's start-up, login and page loads in memory. Named tracks run from startTrack to
 * endTrack; each ended track becomes a record "name: N ms", and dumpAllRecord writes the records
 * to the log and drops them. Nothing is sent anywhere. A subclass named DurationTracker replaces
 * it when present.
 */
public class DurationTrackerBase {
    private static DurationTrackerBase instance = null;

    /**
     * Start times of the running tracks, by name.
     */
    private final HashMap<String, Long> startTimes = new HashMap<String, Long>();
    /**
     * Full load events of recorded pages: start time, and whether the page came from the network.
     */
    private final HashMap<String, Long> loadEventStarts = new HashMap<String, Long>();
    /**
     * The page's load mode may be set before or after startLoadEvent. trackLoadCompleteEvent
     * removes both entries.
     */
    private final HashMap<String, Boolean> loadEventRemote = new HashMap<String, Boolean>();
    private final ArrayList<String> records = new ArrayList<String>();

    public static synchronized DurationTrackerBase getInstance() {
        if (instance == null)
            instance = (DurationTrackerBase) StringUtils.newSubClassInstance("com.jalvedex.analytics.DurationTracker", DurationTrackerBase.class.getName());
        return instance;
    }

    /**
     * Drops all running tracks and records, as the SDK quits.
     */
    public static synchronized void clear() {
        if (instance != null) {
            // Takes the instance lock that the instance methods hold, so no record is added
            // partway through the clearing.
            synchronized (instance) {
                instance.startTimes.clear();
                instance.loadEventStarts.clear();
                instance.loadEventRemote.clear();
                instance.records.clear();
            }
        }
    }

    /**
     * Pages whose whole load, from request to the end of parsing, is recorded as one event: the
     * SDK's named (static_) pages.
     */
    public static boolean isRecordPage(String pageName) {
        // A case-sensitive prefix test; null gives false.
        return pageName != null && pageName.startsWith("static_");
    }

    public synchronized void dumpAllRecord() {
        for (int i = 0; i < records.size(); i++)
            Logger.d("duration %s", records.get(i));
        // Each record is logged once. Later dumps show only records added since.
        records.clear();
    }

    public void endAjaxTrack(String pageName) {
        endTrack("ajax_" + pageName);
    }

    /**
     * Ends the page's load track, whichever of remote or local started it.
     */
    public synchronized void endPageLoadTrack(String pageName) {
        // A remote start wins. If neither track was started, endTrack ignores the local name.
        if (startTimes.containsKey("remote_load_" + pageName))
            endTrack("remote_load_" + pageName);
        else
            endTrack("local_load_" + pageName);
    }

    public void endPageParseTrack(String pageName) {
        endTrack("parse_" + pageName);
    }

    /**
     * Records the time since startTrack(name); a name that was not started is ignored.
     */
    public synchronized void endTrack(String name) {
        // remove ends the track, so a second endTrack with the same name adds nothing. For
        // example, a start at 1000 ms and an end at 1250 ms give "name: 250 ms".
        Long start = startTimes.remove(name);
        if (start != null)
            records.add(name + ": " + (System.currentTimeMillis() - start.longValue()) + " ms");
    }

    public synchronized void setPageLoadMode(String pageName, boolean remote) {
        loadEventRemote.put(pageName, Boolean.valueOf(remote));
    }

    public void startAjaxTrack(String pageName) {
        startTrack("ajax_" + pageName);
    }

    public synchronized void startLoadEvent(String pageName) {
        loadEventStarts.put(pageName, Long.valueOf(System.currentTimeMillis()));
    }

    public void startLocalPageLoadTrack(String pageName) {
        startTrack("local_load_" + pageName);
    }

    public void startPageParseTrack(String pageName) {
        startTrack("parse_" + pageName);
    }

    public void startRemotePageLoadTrack(String pageName) {
        startTrack("remote_load_" + pageName);
    }

    /**
     * Starts, or restarts, the named track.
     */
    public synchronized void startTrack(String name) {
        // Restarting overwrites the start time, so only the latest start counts.
        startTimes.put(name, Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * Ends the app's track and writes out the records, before quitting clears them.
     */
    public void trackAppEnd() {
        // The order matters: ending the track first puts its record into this dump.
        endTrack("client_app");
        dumpAllRecord();
    }

    public void trackAppStart() {
        startTrack("client_app");
    }

    /**
     * Ends a recorded page's load event: one record with the total time and the page's source.
     */
    public synchronized void trackLoadCompleteEvent(String pageName) {
        // Both map entries are dropped even if no start was recorded. A missing mode is reported
        // as local.
        Long start = loadEventStarts.remove(pageName);
        Boolean remote = loadEventRemote.remove(pageName);
        if (start != null)
            records.add("page_" + pageName + (Boolean.TRUE.equals(remote) ? " (remote)" : " (local)") + ": "
                    + (System.currentTimeMillis() - start.longValue()) + " ms");
    }

    /**
     * Marks where a recorded page's content is complete and its parsing starts, as a record of the
     * time taken so far.
     */
    public synchronized void trackWebParseEvent(String pageName) {
        // Uses get, not remove, so the load event keeps running until trackLoadCompleteEvent.
        Long start = loadEventStarts.get(pageName);
        if (start != null)
            records.add("page_" + pageName + " content: " + (System.currentTimeMillis() - start.longValue()) + " ms");
    }
}
