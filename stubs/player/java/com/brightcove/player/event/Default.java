// Stand-in for the video player's Default annotation: marks a processEvent method as default
// handling, which the EventEmitter runs last and skips once an event is prevented.
package com.brightcove.player.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Default {
}
