/*
 * Holds string labels by key, filled by setLabel and by replies to server command 322. The
 * constructor registers for that command. Each reply writes its key/value pairs over any existing
 * ones and fires a data-state change, so listeners can read the new labels through getLabel.
 */
package com.jalvedex.support;

import com.jalvedex.Papaya;

import java.util.HashMap;
import java.util.Vector;

public final class TabBadgeValues extends DataSource
        implements ServerResponseHandler, DataStateDelegate {
    private HashMap labels = new HashMap();

    public TabBadgeValues() {
        Papaya.messageChannel.registerCmds(this, 322);
    }

    public final String getLabel(String key, String defaultLabel) {
        String str = (String) this.labels.get(key);
        // The default is returned when no label is stored or a null one is.
        if (str != null)
            defaultLabel = str;
        return defaultLabel;
    }

    @Override
    public final void handleServerResponse(Vector response) {
        int cmd = StringUtils.sgetInt(response, 0);
        if (cmd == 322) {
            // key/value pairs follow the command id
            for (int j = 1; j < response.size(); j += 2)
                this.labels.put((String) response.get(j),
                        (String) response.get(j + 1));

            fireDataStateChanged();
        } else {
            Logger.e("unknown cmd for TabBadgeValues: " + cmd);
        }
    }

    public final void setLabel(String key, String label) {
        this.labels.put(key, label);
    }
}
