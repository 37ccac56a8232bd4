/*
 * Declares an empty public class with no fields or methods.
 */
package com.taptap.sdk.db.data.model;

public class Event_$$ExternalSynthetic0 {}
