/*
 * Tells whether a compose screen writes new content or edits existing content.
 */
package com.dorsario.client.android.enums;

import java.io.Serializable;

public enum ComposeMode implements Serializable {
    CREATE,
    EDIT
}
