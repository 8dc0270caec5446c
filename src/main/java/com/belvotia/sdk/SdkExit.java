/*
 * An empty class with no members, state or behavior.
 */
package com.belvotia.sdk;

public class SdkExit {
}
