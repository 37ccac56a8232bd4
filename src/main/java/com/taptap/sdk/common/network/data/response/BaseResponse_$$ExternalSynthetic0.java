/*
 * Declares an empty public class with no fields or methods.
 */
package com.taptap.sdk.common.network.data.response;

public class BaseResponse_$$ExternalSynthetic0 {}
