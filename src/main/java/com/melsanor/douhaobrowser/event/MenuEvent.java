/*
 * Empty event type with no payload; receivers match on class.
 */
package com.melsanor.douhaobrowser.event;

public class MenuEvent {
}
