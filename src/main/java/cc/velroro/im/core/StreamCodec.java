/*
 * Adds stream encryption to ordinary TCP sockets. Each socket it makes is an anonymous Socket
 * subclass whose stream getters consult the two flags fixed at construction. Depending on those
 * flags, it wraps the real streams in DecryptingInputStream or EncryptingOutputStream. All the
 * address-based createSocket overloads lead into the four-argument form, which builds such a
 * socket, binds it and connects it, so sockets that arrive already connected get the same
 * wrapping.
 */
package cc.velroro.im.core;

import cc.velroro.im.crypto.DecryptingInputStream;
import cc.velroro.im.crypto.EncryptingOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * Socket factory for the XMPP connection (XMPPTCPConnectionConfiguration.Builder.setSocketFactory).
 * Its sockets hand out streams wrapped with the codec: input through wrapInput when
 * isDecodeEnabled() is on, output through wrapOutput when isEncodeEnabled() is on. Smack calls
 * createSocket() and connects it.
 */
public class StreamCodec extends SocketFactory {

   /**
    * Both flags are final, so one factory applies the same choice to every socket it creates.
    */
   private final boolean encodeEnabled;
   private final boolean decodeEnabled;

   StreamCodec(final boolean encodeEnabled, final boolean decodeEnabled) {
      super();
      this.encodeEnabled = encodeEnabled;
      this.decodeEnabled = decodeEnabled;
   }

   public boolean isDecodeEnabled() {
      return this.decodeEnabled;
   }

   public boolean isEncodeEnabled() {
      return this.encodeEnabled;
   }

   public InputStream wrapInput(final InputStream input) {
      return new DecryptingInputStream(input);
   }

   public OutputStream wrapOutput(final OutputStream output) {
      return new EncryptingOutputStream(output);
   }

   @Override
   public Socket createSocket() {
      return new Socket() {
         @Override
         public InputStream getInputStream() throws IOException {
            // Each call builds a new wrapper over the socket's stream, so any state a wrapper
            // keeps is not shared between two calls.
            return StreamCodec.this.isDecodeEnabled() ? StreamCodec.this.wrapInput(super.getInputStream()) : super.getInputStream();
         }

         @Override
         public OutputStream getOutputStream() throws IOException {
            return StreamCodec.this.isEncodeEnabled() ? StreamCodec.this.wrapOutput(super.getOutputStream()) : super.getOutputStream();
         }
      };
   }

   @Override
   public Socket createSocket(final String host, final int port) throws IOException {
      // The host name is resolved with InetAddress.getByName, which throws UnknownHostException
      // when it cannot be resolved.
      return this.createSocket(InetAddress.getByName(host), port, null, 0);
   }

   @Override
   public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) throws IOException {
      return this.createSocket(InetAddress.getByName(host), port, localHost, localPort);
   }

   @Override
   public Socket createSocket(final InetAddress host, final int port) throws IOException {
      return this.createSocket(host, port, null, 0);
   }

   @Override
   public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException {
      final Socket socket = this.createSocket();
      // A null local address with port 0, as the two-argument overloads pass, binds to any local
      // interface on an ephemeral port.
      socket.bind(new InetSocketAddress(localAddress, localPort));
      // connect without a timeout argument blocks until the connection succeeds or the operating
      // system gives up.
      socket.connect(new InetSocketAddress(address, port));
      return socket;
   }

}
