/*
 * Declares an empty public class with no fields or methods.
 */
package com.taptap.sdk.themis.lite.data.model;

public class ThemisLiteConfig_$$ExternalSynthetic1 {}
