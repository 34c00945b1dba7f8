/*
 * An SSLSocketFactory for HttpClient whose layered and unconnected sockets come from its own TLS
 * context, which checks servers through PlatformTrustManager.
 */
package com.galravia.sip2.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class PlatformTrustSocketFactory extends SSLSocketFactory {

  final HttpRequestAsyncTask owner;

  /**
   * This field initializer can throw NoSuchAlgorithmException, which is one reason the constructor
   * declares it.
   */
  SSLContext sslContext = SSLContext.getInstance("TLS");

  public PlatformTrustSocketFactory(HttpRequestAsyncTask owner, KeyStore truststore)
      throws NoSuchAlgorithmException, KeyManagementException,
      KeyStoreException, UnrecoverableKeyException {
    // The truststore goes to the superclass, while the two createSocket overrides use sslContext.
    super(truststore);

    this.owner = owner;

    TrustManager tm = new PlatformTrustManager(this, owner);
    // Uses no key managers, so no client certificate is offered, and passes a null random source,
    // so the default one is used.
    sslContext.init(null, new TrustManager[] { tm }, null);
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port,
      boolean autoClose) throws IOException {
    return sslContext.getSocketFactory().createSocket(socket, host, port,
        autoClose);
  }

  @Override
  public Socket createSocket() throws IOException {
    return sslContext.getSocketFactory().createSocket();
  }

}
