/*
 * Static helpers that convert between strings and bytes as ASCII or UTF-8. Only decodeUtf8 follows
 * the shared error policy and reports bad input as a CodecException; the other helpers wrap the
 * checked unsupported-encoding exception in a RuntimeException.
 */
package app.text;

import app.exceptions.CodecException;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public abstract class TextCodec {
    private static final String ASCII = "ASCII";
    private static final String UTF8 = "UTF8";
    /**
     * Public and mutable, so a change affects every later decodeUtf8 call; REPORT makes malformed
     * or unmappable bytes throw instead of being replaced or skipped.
     */
    public static CodingErrorAction codingErrorAction = CodingErrorAction.REPORT;

    /**
     * Characters outside ASCII are not rejected; getBytes writes the charset's replacement byte
     * for each of them.
     */
    public static byte[] toAsciiBytes(final String s) {
        try {
            return s.getBytes(ASCII);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decodes length bytes starting at offset; bytes above 127 become replacement characters
     * rather than errors.
     */
    public static String fromAsciiBytes(final byte[] bytes, final int offset, final int length) {
        try {
            return new String(bytes, offset, length, ASCII);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String decodeUtf8(final ByteBuffer bb) throws CodecException {
        // A new decoder is made on each call because a CharsetDecoder keeps state between calls
        // and must not be shared between threads.
        final CharsetDecoder charsetDecoder = Charset.forName(UTF8).newDecoder();
        charsetDecoder.onMalformedInput(codingErrorAction);
        charsetDecoder.onUnmappableCharacter(codingErrorAction);
        try {
            // Leave the buffer position as it was before decoding
            ((Buffer) bb).mark();
            // Decodes everything from the buffer's position up to its limit, which moves the
            // position to the limit until reset restores the mark.
            final String s = charsetDecoder.decode(bb).toString();
            ((Buffer) bb).reset();

            return s;
        } catch (CharacterCodingException ex) {
            throw new CodecException(1007, ex);
        }
    }

    public static byte[] encodeUtf8(final String s) {
        try {
            return s.getBytes(UTF8);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

}
