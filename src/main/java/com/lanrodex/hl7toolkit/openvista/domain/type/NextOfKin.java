package com.lanrodex.hl7toolkit.openvista.domain.type;

/**
 * A patient's (primary or secondary) next of kin.
 */
public class NextOfKin extends ContactInfo {
}
