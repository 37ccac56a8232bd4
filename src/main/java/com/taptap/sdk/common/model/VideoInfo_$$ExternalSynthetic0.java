/*
 * Declares an empty public class with no fields or methods.
 */
package com.taptap.sdk.common.model;

public class VideoInfo_$$ExternalSynthetic0 {}
