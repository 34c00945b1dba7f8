/*
 * Decides whether a server's certificate chain is accepted by handing it to the default trust
 * manager, built from the platform's default trust store. The socket factory and owning task are
 * stored when it is constructed.
 */
package com.galravia.sip2.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class PlatformTrustManager implements X509TrustManager {

  final PlatformTrustSocketFactory socketFactory;

  final HttpRequestAsyncTask owner;

  PlatformTrustManager(PlatformTrustSocketFactory socketFactory,
      HttpRequestAsyncTask owner) {
    this.socketFactory = socketFactory;
    this.owner = owner;
  }

  public void checkClientTrusted(X509Certificate[] cert, String authType) {

  }

  public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
    // the platform's trust store checks the server's chain
    TrustManagerFactory factory;
    try {
      // A new factory is built on every check, and initializing it with a null KeyStore selects
      // the platform's default trust store.
      factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init((KeyStore) null);
    } catch (GeneralSecurityException e) {
      // Setup failures are reported as certificate rejections, so the handshake fails.
      throw new CertificateException(e);
    }
    ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(cert, authType);
  }

  public X509Certificate[] getAcceptedIssuers() {

    return null;
  }
}
