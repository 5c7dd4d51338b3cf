/*
 * Declares one decode step from an object to an object that may throw DecoderException.
 */
package app.net;

import org.apache.commons.codec.DecoderException;

public interface ObjectDecoder {
  Object decode(Object obj) throws DecoderException;
}
