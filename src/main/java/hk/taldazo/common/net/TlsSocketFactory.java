package hk.taldazo.common.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.protocol.HttpContext;

/**
 * https sockets for HttpExecutor's client: TLS from the platform's default SSLSocketFactory, with
 * the server's certificate checked against the host name.
 *
 * httpclient's own SSLConnectionSocketFactory can't be used here: on Android (and in the
 * android-all jar) the older org.apache.http.conn.ssl classes of the platform come first and lack
 * fields it needs, so loading it fails.
 */
class TlsSocketFactory implements LayeredConnectionSocketFactory {

	private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

	private final HostnameVerifier verifier = new DefaultHostnameVerifier();

	@Override
	public Socket createSocket(HttpContext context) throws IOException {
		return new Socket();
	}

	@Override
	public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
			InetSocketAddress localAddress, HttpContext context) throws IOException {
		Socket sock = socket != null ? socket : createSocket(context);
		if (localAddress != null) {
			sock.bind(localAddress);
		}
		try {
			sock.connect(remoteAddress, connectTimeout);
		} catch (IOException e) {
			sock.close();
			throw e;
		}
		return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
	}

	@Override
	public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
		SSLSocket ssl = (SSLSocket) factory.createSocket(socket, target, port, true);
		ssl.startHandshake();
		if (!verifier.verify(target, ssl.getSession())) {
			ssl.close();
			throw new SSLPeerUnverifiedException("certificate does not match " + target);
		}
		return ssl;
	}
}
