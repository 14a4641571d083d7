/*
 * Performs SASL ANONYMOUS login. Both public authenticate overloads ignore the credentials passed
 * in and fall through to the no-argument form, and every server challenge gets an empty response.
 */
package com.videogo.smack.sasl;

import javax.security.auth.callback.CallbackHandler;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.sasl.SASLMechanism;

import java.io.IOException;

/**
 * Implementation of the SASL ANONYMOUS mechanism.
 *
 */
public class SASLAnonymous extends SASLMechanism {

    public SASLAnonymous(SASLAuthentication saslAuthentication) {
        super(saslAuthentication);
    }
    
    @Override
    protected String getName() {
        return "ANONYMOUS";
    }

	@Override
	public void authenticate(String username, String host, CallbackHandler cbh) throws IOException {
		authenticate();
	}

	@Override
	public void authenticate(String username, String host, String password) throws IOException {
		authenticate();
	}

	/**
	 * Sends an auth element that names the mechanism from getName and carries no initial response
	 * text.
	 */
	@Override
	protected void authenticate() throws IOException {
        // Send the authentication to the server
        getSASLAuthentication().send(new AuthMechanism(getName(), null));
	}

	/**
	 * The challenge content is ignored, and the reply carries no data.
	 */
	@Override
	public void challengeReceived(String challenge) throws IOException {
        // Send an empty response to the server
        getSASLAuthentication().send(new Response());
		
	}

}
