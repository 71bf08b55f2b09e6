/*
 * Read-only after parsing: the three fields have getters only, and mandatory's getter is named
 * getMandatory rather than isMandatory.
 */
package com.dorsario.client.android.entity;

/**
 * The newest version of the app.
 */
public class Version {
    int versionCode;
    boolean mandatory;
    String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public boolean getMandatory() {
        return mandatory;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
