/*
 * Declares an empty public class with no fields or methods.
 */
package com.taptap.sdk.gid.data.response;

public class Gid_$$ExternalSynthetic0 {}
