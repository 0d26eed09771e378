package com.tordatix.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/** 
 * An SSL socket factory that creates its sockets from its own TLS context 
 * and trust manager. 
 */  
class TlsSocketFactory  extends SSLSocketFactory{  
    /**
     * Sockets come from this context, not from the truststore given to the superclass. Server
     * chains are checked only against the platform trust store.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");  
  
    public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException{  
        super(truststore);  
  
        TrustManager tm = new PlatformTrustManager();  
        // No key managers, so no client certificate is offered. A null random lets the provider
        // pick its own source.
        sslContext.init(null, new TrustManager[]{tm}, null);  
    }  
  
	@Override  
    public Socket createSocket(Socket socket, String host, int port,  
            boolean autoClose) throws IOException {  
        // Wraps an already connected socket in TLS. autoClose decides whether closing the TLS
        // socket also closes the wrapped one. The certificate must name the host, as on a direct
        // connection.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,  
                autoClose);  
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }  
  
    @Override  
    public Socket createSocket() throws IOException {  
        return sslContext.getSocketFactory().createSocket();  
    }  
  
}
