/*
 * Declares an empty public class with no fields or methods.
 */
package com.taptap.sdk.initializer.api.option;

public class TapTapSdkOptions_$$ExternalSynthetic0 {}
