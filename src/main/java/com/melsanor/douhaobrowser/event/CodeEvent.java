/*
 * Empty marker event; subscribers react to its type alone.
 */
package com.melsanor.douhaobrowser.event;

public class CodeEvent {
}
