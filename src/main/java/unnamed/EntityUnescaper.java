package unnamed;

/**
 * converts character entities used in html documents
 */
public abstract class EntityUnescaper {
    
    protected abstract Character lookupEntity(String name);
    
    /**
     * Returns the same String object when it has no '&' or when no entity was replaced. A null
     * text throws NullPointerException.
     */
    public final String unescape(String text) {
        int AND_SIGN;
        if ((AND_SIGN = text.indexOf('&', 0)) == -1)
            return text;
        
        int SEMI_COL = ';', MAX_COUNT = 10, l = text.length(), SPACE_CHAR = ' ', startEntity, MIN_FOR_NAME = 3, MIN_FOR_CODE = 2;
        StringBuffer s = new StringBuffer(l);
        int copiedUpTo = 0, endEntity;
        do {
            // The search for a terminator is limited to 10 characters after '&'. For example, with
            // '&' at index 5 of a 40-character text, the scan stops before index 15.
            if ((endEntity = AND_SIGN + MAX_COUNT) > l)
                endEntity = l;
            
            boolean entityEnded = false;
            
            // The scan starts 3 characters after '&', so a name is always at least 2 characters
            // long. Any character up to and including a space ends the entity, as does ';'.
            // SEMI_COL is reused here to hold the character that stopped the scan.
            for (startEntity = AND_SIGN + MIN_FOR_NAME; startEntity < endEntity; startEntity++)
                if ((SEMI_COL = text.charAt(startEntity)) == ';' || SEMI_COL <= SPACE_CHAR) { /* for code such as: "a && b"*/
                    entityEnded = true;
                    break;
                }
            
            // If the entity runs to the very end of the text, it is accepted without a terminator.
            if (!entityEnded && startEntity == l) /* an entity missing the ";" is better than no entity at all*/
                entityEnded = true;
            
            // Requiring a visible character right after '&' leaves a lone "& " or "&\n" untouched.
            if (entityEnded &&
                    text.charAt(AND_SIGN + 1) > SPACE_CHAR) /*avoid invalid appearences for zero-char entities*/ {
                int whichChar = -1;
                if (text.charAt(AND_SIGN + 1) == '#') { /*this entity is given by code*/
                    try {
                        char marker;
                        // "&#x41;" is read as hexadecimal 41, which is 65. "&#65;" is read as
                        // decimal 65.
                        if ((marker = text.charAt(AND_SIGN + MIN_FOR_CODE)) == 'x' ||
                                marker == 'X') {
                            whichChar = Integer.parseInt(text.substring(AND_SIGN + MIN_FOR_CODE + 1, startEntity), 16);
                        } else {
                            whichChar = Integer.parseInt(text.substring(AND_SIGN + MIN_FOR_CODE, startEntity));
                        }
                        
                        // Numeric 160 becomes a plain space, matching what the table gives for
                        // "nbsp".
                        if (/*NBSP*/whichChar == 160) {
                            whichChar = ' ';
                        }
                    } catch (Exception e) { /* the entity could be invalid if the number is unknow, non correct etc. */
                        whichChar = -1;
                    }
                } else { /* the entity is given by name*/
                    Character entity;
                    if ((entity = lookupEntity(text.substring(AND_SIGN + 1, startEntity))) != null) {
                        whichChar = entity.charValue();
                    }
                }
                if (whichChar != -1) {
                    s.append(text.substring(copiedUpTo, AND_SIGN)).append((char) whichChar);
                    // The next '&' is searched after the terminator, so a replaced "&amp;" is
                    // never rescanned as the start of another entity.
                    AND_SIGN = startEntity + 1;
                    /* an entity not ended by ";" leaves its terminating character in the text */
                    copiedUpTo = SEMI_COL == ';' ? AND_SIGN : startEntity;
                } else {
                    // Moves past this '&' only, so a following '&' can still start an entity.
                    AND_SIGN++;
                }
            } else {
                AND_SIGN++;
            }
            
        } while ((AND_SIGN = text.indexOf('&', AND_SIGN)) != -1);
        // copiedUpTo is only ever set past a replacement, so 0 means nothing changed.
        if (copiedUpTo == 0) {
            return text;
        }
        if (copiedUpTo < l) {
            return s.append(text.substring(copiedUpTo)).toString();
        }
        return s.toString();
    }
    
}
