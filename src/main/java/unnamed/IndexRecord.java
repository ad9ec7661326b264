package unnamed;

public final class IndexRecord {
   public int type = 0;
   
   public String host = "www.";
   
   public String user;
   
   public String password;
   
   public IndexRecord() { }
   
   public IndexRecord(int type, String host, String user, String password) {
      this.type = type;
      this.setHost(host);
      this.user = user;
      this.password = password;
   }
   
   public IndexRecord(int type, String host, String credentials) {
      this.type = type;
      this.setHost(host);
      
      // Only text that starts with "basic", in any case, is decoded. The scheme and one separator,
      // six characters, are skipped and the Base64 rest is decoded as ISO-8859-1. The text splits
      // at the first colon, so "u:p:q" gives user u and password p:q, and text without a colon
      // gets an empty password. A decoding failure leaves both fields null.
      if (credentials != null && (credentials = credentials.trim()).length() != 0 && credentials.toLowerCase().startsWith("basic")) {
         try {
            String raw = new String(Base64.decode(credentials.substring(6).trim().getBytes("US-ASCII")), "ISO-8859-1");
            
            int sep;
            if ((sep = raw.indexOf(':')) == -1) {
               this.user = raw;
               this.password = "";
            } else {
               this.user = raw.substring(0, sep);
               this.password = raw.substring(sep + 1);
            }
         }
         catch (Exception ex) {
         }
      }
   }
   
   public final void setHost(String url) {
      if (url == null) {
         this.host = "www.";
         return;
      }
      Url xf = new Url(url);
      
      this.host = xf.getAuthority();
      // A path is appended to the authority only when the Url does not match "/", so a root path
      // adds nothing to the key.
      if (!xf.matchesPath("/")) {
         this.host = (new StringBuffer()).append(this.host).append(xf.getPath()).toString();
      }
   }
   
   public final boolean isDefault() { return "www.".equals(this.host) && this.user == null && this.password == null; }
}
