package com.duanqu.library.engine.session;

import java.io.Serializable;

/**
 * Stand-in for the QuPai recorder's session factory type (vendor demo module, not served): what
 * RecordActivity2.Request is given to record with. Serializable so a Request can carry it in an
 * Intent.
 */
public interface VideoSessionClientFactory extends Serializable {
}
