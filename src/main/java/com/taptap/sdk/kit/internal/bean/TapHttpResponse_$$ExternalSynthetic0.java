/*
 * Declares an empty public class with no fields or methods.
 */
package com.taptap.sdk.kit.internal.bean;

public class TapHttpResponse_$$ExternalSynthetic0 {}
