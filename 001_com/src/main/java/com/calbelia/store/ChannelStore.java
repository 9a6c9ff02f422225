/*
 * Empty class that declares no fields, methods or constructors.
 */
package com.calbelia.store;

public class ChannelStore {
}
