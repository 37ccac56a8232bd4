/*
 * Declares an empty public class with no fields or methods.
 */
package com.taptap.sdk.core.unity.config;

public class CoreInitConfig_$$ExternalSynthetic0 {}
