package com.maven.mavenflip.events

/** Posted on the default EventBus with the category menu JSON that the catalogue points at. */
class EventMenuJson(val json: String)
