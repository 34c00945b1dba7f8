package com.galravia.sip2.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {

  final TrustAllSocketFactory socketFactory;

  final HttpRequestAsyncTask owner;

  TrustAllManager(TrustAllSocketFactory socketFactory,
      HttpRequestAsyncTask owner) {
    this.socketFactory = socketFactory;
    this.owner = owner;
  }

  public void checkClientTrusted(X509Certificate[] cert, String authType) {

  }

  public void checkServerTrusted(X509Certificate[] cert, String authType) {

  }

  public X509Certificate[] getAcceptedIssuers() {

    return null;
  }
}
