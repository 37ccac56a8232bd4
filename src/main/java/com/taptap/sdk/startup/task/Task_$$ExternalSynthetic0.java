/*
 * Declares an empty public class with no fields or methods.
 */
package com.taptap.sdk.startup.task;

public class Task_$$ExternalSynthetic0 {}
