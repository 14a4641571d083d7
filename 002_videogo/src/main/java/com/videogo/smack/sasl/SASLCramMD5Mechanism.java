/*
 * Gives the CRAM-MD5 mechanism name. Only getName is overridden, so all exchange logic comes
 * unchanged from SASLMechanism.
 */
package com.videogo.smack.sasl;

import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.sasl.SASLMechanism;

/**
 * Implementation of the SASL CRAM-MD5 mechanism
 *
 */
public class SASLCramMD5Mechanism extends SASLMechanism {

    public SASLCramMD5Mechanism(SASLAuthentication saslAuthentication) {
        super(saslAuthentication);
    }
    
    @Override
    protected String getName() {
        return "CRAM-MD5";
    }

}
