/*
 * Empty event that ShareDiaLog posts once a share succeeds.
 */
package com.melsanor.douhaobrowser.event;

public class RefreshUrlEvent {
}
