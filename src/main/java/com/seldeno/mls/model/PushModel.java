package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * Payload a PushInfoDialog hands back to its listener; the sign-up screens pass none.
 */
public class PushModel implements Serializable {
}
