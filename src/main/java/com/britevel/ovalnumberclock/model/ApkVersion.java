/*
 * Holds the three strings of an update reply; ResolverJSON fills it and UpdateDialog shows it, and
 * the empty defaults keep the getters non-null on an object that was never filled.
 */
package com.britevel.ovalnumberclock.model;

/**
 * The newest version that the server names in version.json. Every field is "" until it is set.
 */
public class ApkVersion {

    private String version="";
    private String date="";
    private String log="";

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
