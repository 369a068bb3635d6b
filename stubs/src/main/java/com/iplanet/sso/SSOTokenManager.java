// Stand-in for the access manager's client SDK: knows the sessions of sessions.properties (token id = user DN).
package com.iplanet.sso;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SSOTokenManager {
	private final Properties sessions = new Properties();

	public static SSOTokenManager getInstance() throws IOException {
		SSOTokenManager manager = new SSOTokenManager();
		try (InputStream in = SSOTokenManager.class.getResourceAsStream("/sessions.properties")) {
			manager.sessions.load(in);
		}
		return manager;
	}

	public SSOToken createSSOToken(String tokenId) {
		return new SSOToken(sessions.getProperty(tokenId));
	}

	public boolean isValidToken(SSOToken token) {
		return token.userDN != null;
	}
}
