package com.app.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Iterator;

/**
 * Remembers the pushed models already handed on (by class, id and content), so that a model
 * pushed twice is dropped the second time, while a new event about the same thing (a room's
 * next change) still comes through. Models without an id are never cached.
 */
public class ModelCache {

    private static final int MAX_KEYS = 1000;
    private static final ModelCache instance = new ModelCache();

    private final LinkedHashSet<String> keys = new LinkedHashSet<>();

    public static ModelCache instance() {
        return instance;
    }

    public boolean isUseCache(Object model) {
        return getCacheValue(model) != null;
    }

    public synchronized boolean contents(Object model) {
        String key = getCacheValue(model);
        return key != null && keys.contains(key);
    }

    /** The model's key, "Class:id:content hash", or null when it has no id. */
    public String getCacheValue(Object model) {
        if (model == null) {
            return null;
        }
        try {
            Method getId = model.getClass().getMethod("getId");
            Object id = getId.invoke(model);
            if (id == null || "0".equals(String.valueOf(id)) || "".equals(String.valueOf(id))) {
                return null;
            }
            return model.getClass().getSimpleName() + ":" + id + ":" + Integer.toHexString(JSON.toJSONString(model).hashCode());
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized String addCache(Object model) {
        String key = getCacheValue(model);
        if (key != null) {
            keys.add(key);
            if (keys.size() > MAX_KEYS) {
                Iterator<String> it = keys.iterator();
                it.next();
                it.remove();
            }
        }
        return key;
    }
}
