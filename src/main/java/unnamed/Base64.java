/*
 * Converts byte arrays to and from standard Base64 text held as bytes, using the 64-character
 * alphabet with '=' padding. encode turns each group of up to three input bytes into four output
 * characters. decode reverses this using decodeTable, which the static initializer fills from the
 * same alphabet before either method runs. Both methods return their argument unchanged when it
 * yields no whole block.
 */
package unnamed;

public final class Base64 {
    private static final char[] alphabet =
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".
    toCharArray();

    /**
     * Maps a character code to its 6-bit value; codes outside the alphabet keep the default 0, the
     * same value as 'A'.
     */
    private static final byte[] decodeTable = new byte[ 256 ];

    static {
        int n = 64;

        do {
            decodeTable[ alphabet[ --n ] ] = ( byte )n;
        }
        while( n > 0 );
    }
    public static byte[] encode( byte[] input ) {
        byte[] buf;
        int n,j,k;
        byte b0, b1, b2;

        n = input.length;

        if( n == 0 )
            return input;

        // Each started group of three bytes yields four characters, so 5 bytes give ((5 + 2) / 3)
        // * 4 = 8.
        buf = new byte[ ( ( n + 2 ) / 3 ) << 2 ];

        j=k=0;

        for( ; n > 0; n -= 3 ) {
            if( n == 1 ) {
                b0 = input[ j++ ];

                buf[ k++ ] = ( byte )alphabet[ ( b0 >>> 2 ) & 63 ];
                buf[ k++ ] = ( byte )alphabet[ ( b0 << 4 ) & 48 ];
                buf[ k++ ] = 61;
                buf[ k++ ] = 61;
            }
            else if( n == 2 ) {
                b0 = input[ j++ ];
                b1 = input[ j++ ];

                buf[ k++ ] = ( byte )alphabet[ ( b0 >>> 2 ) & 63 ];
                buf[ k++ ] = ( byte )
                  alphabet[ ( ( b0 << 4 ) & 48 ) + ( ( b1 >>> 4 ) & 15 ) ];
                buf[ k++ ] = ( byte )alphabet[ ( b1 << 2 ) & 60 ];
                buf[ k++ ] = 61;
            }
            else { /* n >= 3 */
                b0 = input[ j++ ];
                b1 = input[ j++ ];
                b2 = input[ j++ ];

                // For "Man" (77, 97, 110) the four 6-bit groups are 19, 22, 5 and 46, giving
                // "TWFu".
                buf[ k++ ] = ( byte )alphabet[ ( b0 >>> 2 ) & 63 ];
                buf[ k++ ] = ( byte )
                  alphabet[ ( ( b0 << 4 ) & 48 ) + ( ( b1 >>> 4 ) & 15 ) ];
                buf[ k++ ] = ( byte )
                  alphabet[ ( ( b1 << 2 ) & 60 ) + ( ( b2 >>> 6 ) & 3 ) ];
                buf[ k++ ] = ( byte )alphabet[ b2 & 63 ];
            }
        }

        return buf;
    }
    public static byte[] decode( byte[] data ) {
        byte[] buf;
        int n, j, k;
        byte b0, b1, b2, b3;

        // Four characters decode to three bytes, and the '=' checks below remove one byte per
        // trailing pad, so "TWE=" gives 3 - 1 = 2.
        n = ( data.length / 4 ) * 3;
        if( n == 0 )
            return data;

        /* Trailing padding shortens the output. */
        if( data[ data.length - 1 ] == 61 ) {
            --n;
            if( data[ data.length - 2 ] == 61 )
                --n;
        }

        buf = new byte[ n ];
        j = 0;
        k = 0;

        for( n = data.length; n > 0; n -= 4 ) {
            b0 = decodeTable[ data[ j++ ] & 255 ];
            b1 = decodeTable[ data[ j++ ] & 255 ];

            buf[ k++ ] = ( byte )( ( ( b0 << 2 ) & 252 ) | ( ( b1 >>> 4 ) & 3 ) );

            // Stops at the first '=', so the block's remaining characters are never read.
            if( data[ j ] == 61 ) {
                return buf;
            }
            b2 = decodeTable[ data[ j++ ] & 255 ];

            buf[ k++ ] = ( byte )( ( ( b1 << 4 ) & 240 ) | ( ( b2 >>> 2 ) & 15 ) );

            if( data[ j ] == 61 ) {
                return buf;
            }
            b3 = decodeTable[ data[ j++ ] & 255 ];

            buf[ k++ ] = ( byte )( ( ( b2 << 6 ) & 192 ) | ( b3 & 63 ) );
        }

        return buf;
    }
}
// EOF //
