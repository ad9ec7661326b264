/*
 * Parses a single header line into a name, a main value and key=value parameters. With useName,
 * the name runs to whitespace or ':' and the value starts after the colon and blanks; otherwise
 * leading blanks are skipped. The value ends at whitespace or ';', and the rest is split into
 * parameters whose values may be quoted and whose keys are mostly lower-cased. getParam looks them
 * up and toString rebuilds a line.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class HeaderParser {
    String name;
    public String value;
    private Map params=new HashMap();

    /**
     * Example: useName with "Content-Type: text/html; charset=UTF-8" gives name "Content-Type",
     * value "text/html" and charset mapped to "UTF-8". Reaching the end of input returns at once,
     * leaving later fields null.
     */
    public HeaderParser(boolean useName, String header) {
        int length=header.length();
        int index=0;
        char ch;
        if (useName) {
            StringBuffer nameBuffer=new StringBuffer();
            while ((ch=header.charAt(index))>' ' && ch!=':') {
                nameBuffer.append(ch);
                if (++index==length) {
                    name=nameBuffer.toString();
                    return;
                }
            }
            name=nameBuffer.toString();
            // Blanks between name and colon are skipped, then the colon and the blanks after it.
            if (ch<=' ') {
                do {
                    if (++index==length) {
                        return;
                    }
                } while ((ch=header.charAt(index))<=' ');
            }
            if (ch==':') {
                do {
                    if (++index==length) {
                        return;
                    }
                } while ((ch=header.charAt(index))<=' ');
            }
        }
        else {
            while ((ch=header.charAt(index))<=' ') {
                if (++index==length) {
                    return;
                }
            }
        }

        StringBuffer valueBuffer=new StringBuffer();
        do {
            valueBuffer.append(ch);
            if (++index==length) {
                value=valueBuffer.toString();
                return;
            }
        } while ((ch=header.charAt(index))>' ' && ch!=';');
        value=valueBuffer.toString();
        // After the value, blanks are skipped, then one ';' with the blanks after it.
        if (ch<=' ') {
            do {
                if (++index==length) {
                    return;
                }
            } while ((ch=header.charAt(index))<=' ');
        }
        if (ch==';') {
            do {
                if (++index==length) {
                    return;
                }
            } while (header.charAt(index)<=' ');
        }

        // remaining "key=value" parameters, separated by ';'
        while (index<length) {
            char ch1;
            while ((ch1=header.charAt(index))<=' ' && ++index!=length) {
            }

            // A key ends at whitespace or '='; a key that reaches the end of input is stored with
            // null and its case kept.
            StringBuffer keyBuffer=new StringBuffer();
            do {
                keyBuffer.append(ch1);
                if (++index==length) {
                    params.put(keyBuffer.toString(), null);
                    return;
                }
            } while ((ch1=header.charAt(index))>' ' && ch1!='=');
            char ch2;
            // If the input ends in the blanks after a key, that key is not stored.
            while ((ch2=header.charAt(index))<=' ') {
                if (++index==length) {
                    return;
                }
            }
            if (ch2=='=') {
                index++;
                for (; index<length && (ch2=header.charAt(index))<=' '; index++) {
                }
                if (index==length) {
                    params.put(keyBuffer.toString().toLowerCase(), null);
                    continue;
                }

                StringBuffer valueBuffer1=new StringBuffer();
                char ch3;
                // A quoted value runs to the same quote character, ' or ", e.g. name="a b" yields
                // a b; the blanks and ';' after it are skipped.
                if (ch2=='\'' || ch2=='"') {
                    char ch4;
                    for (ch3=ch2, index++; index<length &&
                         (ch4=header.charAt(index))!=ch3; index++) {
                        valueBuffer1.append(ch4);
                    }

                    for (index++; index<length &&
                         ((ch3=header.charAt(index))<=' ' || ch3==';'); index++) {
                    }
                }
                else {
                    char ch4;
                    // An unquoted value runs to CR, LF or ';', so it can contain spaces.
                    for (; index<length && (ch3=header.charAt(index))!='\r' &&
                         ch3!='\n' && ch3!=';'; index++) {
                        valueBuffer1.append(ch3);
                    }

                    for (; index<length &&
                         ((ch4=header.charAt(index))<=' ' || ch4==';'); index++) {
                    }
                }

                // An empty value, as in name="", is stored as null.
                params.put(keyBuffer.toString().toLowerCase(),
                           valueBuffer1.length()>0 ?
                           valueBuffer1.toString() : null);
            }
            else {
                // A key not followed by '=' is stored with null, and the next pass starts a new
                // key at the current character.
                params.put(keyBuffer.toString().toLowerCase(), null);
            }
        }
    }

    /**
     * Keys are looked up exactly as stored, so most lookups need lower case.
     */
    public final String getParam(String key) {
        return (String)params.get(key);
    }

    /**
     * Values without a double quote are wrapped in double quotes, others in single quotes;
     * parameters come out in HashMap order, not input order.
     */
    public final String toString() {
        StringBuffer buffer=new StringBuffer(30);
        buffer.append(name).append(':').append(value);
        if (!params.isEmpty()) {
            Iterator iterator=params.entrySet().iterator();
            do {
                Map.Entry entry;
                String text;
                buffer.append("; ").append((entry=(Map.Entry)iterator.next()).
                                           getKey());
                if ((text=(String)entry.getValue())!=null) {
                    buffer.append('=');
                    if (text.indexOf('\"')==-1) {
                        buffer.append('"').append(text).append('"');
                    }
                    else {
                        buffer.append('\'').append(text).append('\'');
                    }
                }
            } while (iterator.hasNext());
        }
        return buffer.toString();
    }
}
