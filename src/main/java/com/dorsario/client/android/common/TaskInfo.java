/*
 * Serializable holder that pairs a destination name with an original path, both replaceable
 * through setters after construction.
 */
package com.dorsario.client.android.common;

import java.io.Serializable;

/**
 * As a Serializable type with no declared serialVersionUID, it uses the default the runtime
 * computes, and both String fields belong to its serialized form.
 */
public class TaskInfo implements Serializable {

    String destName;
    String originalPath;

    public TaskInfo(String destName, String originalPath) {
        this.destName = destName;
        this.originalPath = originalPath;
    }

    public String getDestName() {
        return destName;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }


}
