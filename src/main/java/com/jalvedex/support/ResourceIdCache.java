/*
 * Resolves resource names of one type to ids through the application's Resources. Every result is
 * cached, including 0 for a name that is not found, so each name is resolved only once.
 */
package com.jalvedex.support;

import com.jalvedex.Papaya;

import java.util.HashMap;

final class ResourceIdCache {
    private HashMap idCache = new HashMap();
    private String type;

    public ResourceIdCache(String type) {
        this.type = type;
    }

    public final int lookupId(String name, boolean prefixed) {
        // SDK resources carry the "ppy_" prefix
        if (prefixed)
            name = "ppy_" + name;
        // The cache key is the name after prefixing, e.g. layout foo is stored as ppy_foo.
        Integer id = (Integer) this.idCache.get(name);
        if (id == null) {
            id = Integer.valueOf(Papaya.getApplicationContext().getResources().getIdentifier(name, this.type, R.packageName));

            if (id.intValue() == 0)
                Logger.e("id of %s for %s is 0", new Object[]{this.type, name});

            this.idCache.put(name, id);
        }

        return id.intValue();
    }
}
