/*
 * Singleton Platform subclass that serves fixed Playback and Binding values taken from LayoutSizes
 * and resolved once when the class initializes. Each getter returns one static field, so repeated
 * calls yield the same object. Several getters share a value: MEDIUM_A backs getSocketTransport
 * and getDnsTransport, MEDIUM_B backs getTlsTransport and getLdapTransport, and MAX_B backs
 * getFtpTransport and getNntpTransport.
 */
package unnamed;

final class DefaultSet extends Platform {
    /**
     * The constructor is private, so other classes reach the singleton through this field.
     */
    static final DefaultSet INSTANCE = new DefaultSet();
    /**
     * Looked up through LayoutSizes.kindOf with 39; the result stays fixed for the life of the
     * class.
     */
    private static final Playback primaryKey = LayoutSizes.kindOf(39);
    private static final Playback secondaryKey = LayoutSizes.maxKind();
    private static final Binding bindingA = LayoutSizes.XXLARGE_A;
    private static final Binding bindingB = LayoutSizes.MAX_B;
    private static final Binding bindingC = LayoutSizes.MEDIUM_A;
    private static final Binding bindingD = LayoutSizes.LARGE_B;
    private static final Binding bindingE = LayoutSizes.SMALL_A;
    private static final Binding bindingF = LayoutSizes.MEDIUM_A;
    private static final Binding bindingG = LayoutSizes.XLARGE_A;
    private static final Binding bindingH = LayoutSizes.MEDIUM_B;
    private static final Binding bindingI = LayoutSizes.XXLARGE_B;
    private static final Binding bindingJ = LayoutSizes.SMALL_B;
    private static final Binding bindingK = LayoutSizes.MEDIUM_B;
    private static final Binding bindingL = LayoutSizes.MAX_B;

    static {
        Binding spare = LayoutSizes.LARGE_B;
    }

    private DefaultSet() {
    }

    public final Playback getLocalStore() {
        return primaryKey;
    }

    public final Playback getRemoteStore() {
        return secondaryKey;
    }

    public final Binding getHttpTransport() {
        return bindingA;
    }

    public final Binding getFtpTransport() {
        return bindingB;
    }

    public final Binding getSocketTransport() {
        return bindingC;
    }

    public final Binding getCacheTransport() {
        return bindingD;
    }

    public final Binding getProxyTransport() {
        return bindingE;
    }

    public final Binding getDnsTransport() {
        return bindingF;
    }

    /**
     * Returns bindingH, while getSmtpTransport returns bindingG; the field letters do not follow
     * getter order, so match by field when changing a value.
     */
    public final Binding getTlsTransport() {
        return bindingH;
    }

    public final Binding getSmtpTransport() {
        return bindingG;
    }

    public final Binding getImapTransport() {
        return bindingI;
    }

    public final Binding getPopTransport() {
        return bindingJ;
    }

    public final Binding getLdapTransport() {
        return bindingK;
    }

    public final Binding getNntpTransport() {
        return bindingL;
    }
}
