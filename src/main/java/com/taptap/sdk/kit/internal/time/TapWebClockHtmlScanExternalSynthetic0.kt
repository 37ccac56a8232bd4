/*
 * Declares an empty public class in the internal time package, with no members or behavior.
 */
package com.taptap.sdk.kit.internal.time

public class TapWebClockHtmlScanExternalSynthetic0
