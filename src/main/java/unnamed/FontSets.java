package unnamed;

/**
 * Shared font and size constants, all built once in the static initializer.
 */
public final class FontSets
{
     public static final FontDescriptor regular;
     public static final FontDescriptor bold;
     public static final FontDescriptor italic;
     public static final FontDescriptor fixed;
     public static final FontDescriptor large;
     public static final FontDescriptor emphasis;
     public static final Sizes small;
     public static final Sizes mono;
     public static final Sizes header;
     public static final Sizes title;
     public static final Sizes label;
     public static final Sizes caption;
     public static final Sizes icon;

     private FontSets()
     {
     }

     static
     {
          // These three results are discarded; they are built only for their constructor side
          // effects, which must run before the assigned fields below.
          new FontDescriptor(LayoutSizes.MINIMUM);
          new FontDescriptor(LayoutSizes.PREFERRED);
          new FontDescriptor(LayoutSizes.DEFAULT);
          regular = new FontDescriptor(FontDescriptor.BASE, LayoutSizes.ZERO, 1.0);
          bold = FontDescriptor.of(Platform.getInstance().getProxyTransport());
          italic = FontDescriptor.of(Platform.getInstance().getDnsTransport());
          fixed = FontDescriptor.of(Platform.getInstance().getSmtpTransport());
          // Starts from the preferred layout size combined with the platform's local store.
          large = new FontDescriptor(LayoutSizes.combine(LayoutSizes.PREFERRED, Platform.getInstance().getLocalStore()));
          // Derived from large, so large must be assigned first.
          emphasis = new FontDescriptor(FontDescriptor.BASE, large.derive(), 1.0);

          new Sizes(LayoutSizes.MINIMUM);
          new Sizes(LayoutSizes.PREFERRED);
          new Sizes(LayoutSizes.DEFAULT);
          small = new Sizes(Sizes.BASE, LayoutSizes.ZERO, 1.0);
          mono = Sizes.of(Platform.getInstance().getTlsTransport());
          header = Sizes.of(Platform.getInstance().getImapTransport());
          title = Sizes.of(Platform.getInstance().getPopTransport());
          label = Sizes.of(Platform.getInstance().getLdapTransport());
          caption = Sizes.of(Platform.getInstance().getNntpTransport());
          // Same pattern as large, using the remote store.
          icon = new Sizes(LayoutSizes.combine(LayoutSizes.PREFERRED, Platform.getInstance().getRemoteStore()));
     }
}
