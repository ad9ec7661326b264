/*
 * Option group for protocol settings that creates four child pages bound to itself (a proxy page
 * and HTTP, HTTPS and FTP pages, in that array order) and returns its identifier and message keys.
 */
package unnamed;

final class ProtocolOptions extends PanelGroup2
                            implements SurfSetKeys {
    public ProtocolOptions(OptionsDialog dialog) {
        super(dialog);
        children  = new LeafNode[] {
            new ProxySettingsPanel(this),
            new HttpPanel(this),
            new HttpsPanel(this),
            new FtpPanel(this),
        };
    }
    
    public final Object getValue() {
        return "protocol";
    }

    public final int getLabelKey() {
        return 837;
    }

    public final int getTooltipKey() {
        return 836;
    }

    public final int getTitleKey() {
        return 835;
    }
}
