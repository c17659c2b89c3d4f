package cc.velroro.im.core;

import b.a.a.av;
import cc.velroro.im.crypto.CryptoInputStream;
import cc.velroro.im.crypto.CryptoOutputStream;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamCodec extends av {

   private final boolean encodeEnabled;
   private final boolean decodeEnabled;

   StreamCodec(final boolean encodeEnabled, final boolean decodeEnabled) {
      super();
      this.encodeEnabled = encodeEnabled;
      this.decodeEnabled = decodeEnabled;
   }

   @Override
   public boolean a() {
      return this.decodeEnabled;
   }

   @Override
   public boolean b() {
      return this.encodeEnabled;
   }

   @Override
   public InputStream a(final InputStream input) {
      return new CryptoInputStream(input);
   }

   @Override
   public OutputStream a(final OutputStream output) {
      return new CryptoOutputStream(output);
   }

}
