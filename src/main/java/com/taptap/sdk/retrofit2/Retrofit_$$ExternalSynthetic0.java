/*
 * Declares an empty public class with no fields or methods.
 */
package com.taptap.sdk.retrofit2;

public class Retrofit_$$ExternalSynthetic0 {}
