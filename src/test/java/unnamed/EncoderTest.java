package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class EncoderTest {

    @Test
    void licenceFileValuesStayOnOneLineAndReadBack() {
        String value = "M\u00fcller = Co %41\r\nsecond line";
        String encoded = Encoder.encodeText(value);
        assertFalse(encoded.contains("=") || encoded.contains("\n") || encoded.contains("\r"));
        assertEquals(value, Encoder.decodeValue(encoded));
    }

    @Test
    void charsetDecodingRefusesInvalidBytes() {
        assertNull(Encoder.decode(new byte[] {(byte) 0xC3, (byte) 0x28}, "UTF-8"));
        assertNull(Encoder.decode(new byte[] {65}, "no-such-charset"));
        assertEquals("\u00e4", Encoder.decode(new byte[] {(byte) 0xC3, (byte) 0xA4}, "UTF-8"));
    }

    @Test
    void requestHeadAndBodyJoin() {
        assertArrayEquals(new byte[] {'G', '\n', 1, 2}, Encoder.toBytes("G\n", new byte[] {1, 2}));
        assertEquals("&sid=%C3%A4%20x", Encoder.encodeParam("&sid=\u00e4 x"));
        assertNull(Encoder.encodeParam("\ud800"));
    }
}
