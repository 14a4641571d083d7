/*
 * Names the EXTERNAL SASL mechanism and nothing else; the inherited SASLMechanism methods do the
 * rest of the exchange.
 */
package com.videogo.smack.sasl;

import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.sasl.SASLMechanism;

/**
 * Implementation of the SASL EXTERNAL mechanism
 *
 */
public class SASLExternalMechanism extends SASLMechanism {

    public SASLExternalMechanism(SASLAuthentication saslAuthentication) {
        super(saslAuthentication);
    }
    
    @Override
    protected String getName() {
        return "EXTERNAL";
    }

}
