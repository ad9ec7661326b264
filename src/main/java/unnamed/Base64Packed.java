/*
 * Decodes Base64 text given as a String, and filters a String down to Base64 characters.
 * decodePrefixed reads a length-prefixed form whose first character gives the byte count of a
 * final partial block. decodeBlocks reads plain four-character blocks. Both look up 6-bit values
 * in decodeTable, which the static initializer fills from the alphabet. stripInvalid can be run
 * first to drop characters outside the alphabet, such as whitespace and '='.
 */
package unnamed;

public final class Base64Packed {
    private static final char[] alphabet =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".
        toCharArray();

    private static final byte[] decodeTable = new byte[ 256 ];

    static {
        int n = 64;

        do {
            decodeTable[ alphabet[ --n ] ] = ( byte )n;
        }
        while( n > 0 );
    }
    /* The first character holds the number of trailing bytes. */
    public static byte[] decodePrefixed( String encoded ) {
        byte[] result;
        long i;
        int n,j,k,pos;

        n = encoded.length();

        if( n == 0 )
            return new byte[ 0 ];

        // Counts the full blocks after the prefix, excluding the final block: 13 characters give
        // (12 / 4) - 1 = 2.
        n = ( ( n-1 ) / 4 ) - 1;

        /* Number of trailing bytes. */
        j = -64 + encoded.charAt( 0 );

        // j is the first character's code minus 64, so 'A' gives 1 and 'C' gives 3; with j = 0 the
        // final block is not decoded at all.
        result = new byte[ ( n * 3 ) + j ];

        pos = 1;
        k = 0;
        // Each pass decodes four characters into one 24-bit number, with the first character in
        // the highest bits, and stores its three bytes.
        while( n-- > 0 ) {
            /* Decodes next four characters. */
            i = ( ( decodeTable[
                  encoded.charAt( pos++ )
                  ] & 63 ) << 18L ) |
                ( ( decodeTable[
                  encoded.charAt( pos++ )
                  ] & 63 ) << 12L ) |
                ( ( decodeTable[
                  encoded.charAt( pos++ )
                  ] & 63 ) << 6L ) | ( ( decodeTable[
                  encoded.charAt( pos++ )
                  ] & 63 ) );

            /* Unpacks three bytes. */
            result[ k++ ] = ( byte )( ( i >> 16 ) & 255 );
            result[ k++ ] = ( byte )( ( i >> 8 ) & 255 );
            result[ k++ ] = ( byte )( i & 255 );
        }

        // Only the first j bytes of the last block are stored, matching the j slots reserved in
        // result.
        if( j > 0 ) {
            /* Decodes the last four-character block. */
            i = ( ( decodeTable[
                  encoded.charAt( pos++ )
                  ] & 63 ) << 18L ) |
                ( ( decodeTable[
                  encoded.charAt( pos++ )
                  ] & 63 ) << 12L ) |
                ( ( decodeTable[
                  encoded.charAt( pos++ )
                  ] & 63 ) << 6L ) | ( ( decodeTable[
                  encoded.charAt( pos )
                  ] & 63 ) );

            /* Unpacks only the trailing bytes. */
            result[ k++ ] = ( byte )( ( i >> 16 ) &  255 );
            if( j > 1 )
                result[ k++ ] = ( byte )( ( i >> 8 ) &  255 );
            if( j > 2 )
                result[ k ] = ( byte )( i & 255 );
        }
        return result;
    }
    public static byte[] decodeBlocks( String encoded ) {
        byte[] result;
        long i;
        int n,j,k;

        // Characters beyond the last multiple of four are ignored. '=' decodes as 0 because it is
        // not in the alphabet, so every block yields exactly three bytes.
        n = encoded.length() / 4;

        if( n == 0 )
            return new byte[ 0 ];

        j = 0;
        k = 0;
        result = new byte[ n * 3 ];

        do {
            /* Decodes four characters. */
            i = ( ( decodeTable[
                  encoded.charAt( k++ )
                  ] & 63 ) << 18L ) |
                ( ( decodeTable[
                  encoded.charAt( k++ )
                  ] & 63 ) << 12L ) |
                ( ( decodeTable[
                  encoded.charAt( k++ )
                  ] & 63 ) << 6L ) | ( ( decodeTable[
                  encoded.charAt( k++ )
                  ] & 63 ) );

            /* Unpacking into a byte array. */
            result[ j++ ] = ( byte )( ( i >> 16 ) &  255 );
            result[ j++ ] = ( byte )( ( i >> 8 ) &  255 );
            result[ j++ ] = ( byte )( i &  255  );
        }
        while( --n > 0 );

        return result;
    }
    /**
     * Keeps, in order, only characters found in the alphabet, so "TW Fu=\n" becomes "TWFu"; each
     * character is checked against the alphabet from its end until a match.
     */
    public static String stripInvalid( String data ) {
        StringBuffer buf;
        char c;
        int n, i, m;

        n = data.length();
        i = 0;
        buf = new StringBuffer( n );

        while( i < n ) {
            c = data.charAt( i++ );

            m = alphabet.length;

            do {
                /* Allowed on a Base64 String? */
                if( alphabet[ --m ] == c ) {
                    buf.append( c );
                    break;
                }
            }
            while( m > 0 );
        }
        return buf.toString();
    }
}
// EOF //
