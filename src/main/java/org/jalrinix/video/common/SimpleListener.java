/*
 * Event callback receiving any Object; the default onEvent does nothing, so subclasses override
 * it.
 */
package org.jalrinix.video.common;

public class SimpleListener {
    public void onEvent(Object object){}
}
