package com.app.plugin;

/** The video plugin once it is loaded: its name and version. */
public class PluginB {
    private final String name;
    private final int version;

    public PluginB(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }
}
