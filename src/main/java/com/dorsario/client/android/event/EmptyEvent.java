package com.dorsario.client.android.event;

/**
 * The feed's first page arrived.
 */
public class EmptyEvent {
}
