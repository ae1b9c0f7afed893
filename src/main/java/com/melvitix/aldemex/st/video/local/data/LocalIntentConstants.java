/*
 * Shared string keys, position and content; no instances can be made.
 */
package com.melvitix.aldemex.st.video.local.data;

public class LocalIntentConstants {

    private LocalIntentConstants() {
    }

    public final static String POSITION = "position";
    public final static String CONTENT = "content";

}
