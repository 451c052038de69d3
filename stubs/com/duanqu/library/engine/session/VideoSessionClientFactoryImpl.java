package com.duanqu.library.engine.session;

/**
 * Stand-in for the QuPai recorder's default session factory (vendor demo module, not served).
 */
public class VideoSessionClientFactoryImpl implements VideoSessionClientFactory {
}
