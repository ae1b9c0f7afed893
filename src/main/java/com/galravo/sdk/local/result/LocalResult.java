package com.galravo.sdk.local.result;

/**
 * Marker type with no members; implementations share only this type.
 */
public interface LocalResult {
}
