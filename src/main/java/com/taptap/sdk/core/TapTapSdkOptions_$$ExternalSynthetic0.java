/*
 * Declares an empty public class with no fields or methods.
 */
package com.taptap.sdk.core;

public class TapTapSdkOptions_$$ExternalSynthetic0 {}
