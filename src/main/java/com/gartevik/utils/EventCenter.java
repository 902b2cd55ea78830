package com.gartevik.utils;

/** The event bus under the name some views use: EventCenter.getInstance() is the EventBus. */
public class EventCenter extends EventBus {
}
