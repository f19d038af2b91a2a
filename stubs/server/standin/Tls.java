package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** The TLS side of the stand-in servers: each presents its own key pair from a PKCS12 file in stubs/server. */
public final class Tls {

	private Tls() {
	}

	/** A TLS context presenting the key pair in [keyStoreFile]. */
	public static SSLContext context(String keyStoreFile, String password) throws IOException, GeneralSecurityException {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStoreFile)) {
			keyStore.load(in, password.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		return ssl;
	}

	/** An HTTPS server (not started) on [port] of the address [host] resolves to, presenting the key pair in [keyStoreFile]. */
	public static HttpsServer server(String host, int port, String keyStoreFile, String password) throws IOException, GeneralSecurityException {
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context(keyStoreFile, password)));
		return server;
	}
}
