package com.welrerel.chinese.sharetype;

/**
 * Declares no methods; P is limited to ShareType implementations.
 */
public interface ShareCallback<P extends ShareType> {
}
