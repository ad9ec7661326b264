package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;

/**
* Value object bundling the user registration and license data.
*/
public final class License {
    /**
    * The optional company (or {@code null}).
    */
    private String company = null;
    
    /**
    * Gender: 0 = Mr., 1 = Mrs.
    */
    private int title = 0;
    
    private String firstName = null;
    
    private String lastName = null;
    
    private String email = null;
    
    /**
    * 0 = en, 1 = de
    */
    private int language = 0;
    
    private int edition = 1;
    /**
     * -2 means no count was recognized; getLicense then omits the parenthesized part, -1 is
     * Evaluation, 0 Single and positive values a Multi count.
     */
    private int licenseCount = -2;
    
    private boolean updateIncluded = false;
    
    /**
     * Package-private and left out of reset(), so a value set here survives a reset;
     * appendUpgradeQuery emits an upgrade entry only while it differs from edition.
     */
    int upgradeFrom = 1;
    
    private long registerTime = 0L;
    private long updateTime = 0L;
    
    private String message = null;
    private String coupon = null;
    private String key = null;
    
    /**
    * A date format based on Locale.ENGLISH with pattern {@code yyyy.MM.dd}.
    */
    public static final java.text.SimpleDateFormat DATE_FORMAT = new java.text.SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
    
    /**
    * Sets the (optional) company.
    *
    * @param company The company name or {@code null} to unset.
    */
    public final void setCompany(String company) {
        this.company = trimToNull(company);
    }
    
    /**
    * Returns the (optional) company name.
    *
    * @return The company name or an empty String if not set.
    * @see #hasCompany()
    */
    public final String getCompany() {
        if (this.company != null) return this.company; else return "";
    }
    
    /**
    * Check if a company name is set.
    *
    * @return {@code true} if a company name is set, or {@code false} otherwise.
    */
    public final boolean hasCompany() {
        return (this.company != null);
    }
    
    
    /**
    * Sets the gender.
    *
    * @param title The gender constant ({@code 0} = Mr., {@code 1} = Mrs.)
    * @see #setTitleFromText(String)
    */
    public final void setTitle(int title) {
        this.title = title;
    }
    
    /**
    * Sets the gender.
    *
    * @param title The gender salutation (case sensitive, only
    * "Mrs." is recognized as feminine, everything else is masculine).
    */
    public final void setTitleFromText(String title) {
        this.title = "Mrs.".equals(trimToNull(title)) ? 1 : 0;
    }
    
    /**
    * Returns the gender constant.
    *
    * @return {@code 0} for masculine or {@code 1} for feminine.
    * @see #getSalutation()
    * @see #isMr()
    */
    public final int getTitle() {
        return this.title;
    }
    
    private String getSalutation() {
        return (this.title == 1) ? "Mrs." : "Mr.";
    }
    
    /**
    * Returns {@code true} if the gender is set to masculine.
    *
    * @return {@code true} for mr. or {@code false} for mrs.
    */
    public final boolean isMr() {
        return (this.title == 0);
    }
    
    
    /**
    * Sets the first name (given name).
    *
    * @param firstName First name or {@code null} to unset.
    */
    public final void setFirstName(String firstName) {
        this.firstName = trimToNull(firstName);
    }
    
    /**
    * Returns the first name (given name).
    *
    * @return The first name or an empty String if not set.
    * @see #hasFirstName()
    */
    public final String getFirstName() {
        return (this.firstName != null) ? firstName : "";
    }
    
    /**
    * Checks if a first (given) name is set.
    *
    * @return {@code true} if a first name is set, or {@code false} otherwise.
    */
    public final boolean hasFirstName() {
        return (this.firstName != null);
    }
    
    
    /**
    * Sets the last name (family/sir name).
    *
    * @param lastName The last name or {@code null} to unset.
    */
    public final void setLastName(String lastName) {
        this.lastName = trimToNull(lastName);
    }
    
    /**
    * Returns the last name (family/sir name).
    *
    * @return The last name or an empty String if not set.
    * @see #hasLastName()
    */
    public final String getLastName() {
        return (this.lastName != null) ? lastName : "";
    }
    
    /**
    * Checks if a last (family) name is set.
    *
    * @return {@code true} if a last name is set, or {@code false} otherwise.
    */
    public final boolean hasLastName() {
        return (this.lastName != null);
    }
    
    /**
    * Returns the full name as first name (given) and last name (family)
    * concatenated with a whitespace.
    *
    * @return The complete name or an empty String if no name is set.
    */
    public final String getFullName() {
        return (this.firstName != null && this.lastName != null)
        ? new StringBuffer(100).append(this.firstName).append(' ').append(this.lastName).toString()
        : ((this.firstName != null) ? this.firstName : (this.lastName != null) ? this.lastName : "");
    }
    
    /**
    * Checks if a first (given) or a last (family) name is set.
    *
    * @return {@code true} if a first and/or a last name is set,
    * or {@code false} if both values are not set.
    */
    public final boolean hasName() {
        return (this.firstName != null) || (this.lastName != null);
    }
    
    /**
    * Sets the email address.
    *
    * @param email The email address or {@code null} to unset it.
    */
    public final void setEmail(String email) {
        // The trimmed address goes through EmailUtil.sanitize, which strips listed characters but
        // keeps '@', so the stored email may differ from the input and becomes null when nothing
        // is left.
        this.email = EmailUtil.sanitize(trimToNull(email));
    }
    
    /**
    * Returns the email.
    *
    * @return The email address or an empty String if not set.
    * @see #hasEmail()
    */
    public final String getEmail() {
        return (this.email != null) ? email : "";
    }
    
    /**
    * Checks if an email address is set.
    *
    * @return {@code true} if an email address is set,
    * or {@code false} otherwise.
    */
    public final boolean hasEmail() {
        return (this.email != null);
    }
    
    /**
    * Sets the interface language.
    *
    * @param language The language of UI messages.
    * {@code 0} for English, {@code 1} for German.
    */
    public final void setLanguage(int language) {
        this.language = language;
    }
    
    /**
    * Returns the interface language id.
    *
    * @return {@code 0} for English, {@code 1} for German.
    * @see #getLanguageCode()
    */
    public final int getLanguage() {
        return this.language;
    }
    
    /**
    * Returns the 2-letter ISO code for the set language.
    *
    * @return {@code en} or {@code de}.
    * @see #getLanguage()
    */
    public final String getLanguageCode() {
        return (this.language == 1) ? "de" : "en";
    }
    
    /**
    * Sets the product key.
    *
    * @param key The key or {@code null} to unset.
    * @see #getKeyCheckValue()
    */
    public final void setKey(String key) {
        this.key = trimToNull(key);
    }
    
    /**
    * Sets the registration/support message.
    *
    * @param message The message or {@code null} to unset.
    */
    public final void setMessage(String message) {
        this.message = trimToNull(message);
    }
    
    /**
    * Returns the support/registration message.
    *
    * @return The message or an empty String if not set.
    * @see #hasMessage()
    */
    public final String getMessage() {
        // The stored text gets an "<html>" prefix so a Swing component would render it as HTML;
        // hasMessage and appendTo use the raw field instead.
        return this.message != null ? new StringBuffer(100).append("<html>").append(message).toString() : "";
    }
    
    /**
    * Checks if a support/registration message is set.
    *
    * @return {@code true} if a message is set,
    * or {@code false} if not set.
    */
    public final boolean hasMessage() {
        return (this.message != null);
    }
    
    /**
    * Sets the coupon string.
    *
    * @param coupon Coupon string or {@code null} to unset.
    */
    public final void setCoupon(String coupon) {
        this.coupon = trimToNull(coupon);
    }
    
    /**
    * Returns the coupon string.
    *
    * @return The coupon string or an empty String if not set.
    * @see #hasCoupon()
    */
    public final String getCoupon() {
        return (this.coupon != null) ? coupon : "";
    }
    
    /**
    * Checks if a coupon is set.
    *
    * @return {@code true} if a coupon is set, or {@code false} if not set.
    */
    public final boolean hasCoupon() {
        return (this.coupon != null);
    }
    
    /**
    * Sets the registration date.
    *
    * @param date The date string in the form of {@code yyyy.MM.dd}.
    */
    public final void setRegisterDate(String date) {
        this.registerTime = parseDate(date);
    }
    
    /**
    * Returns the registration date as formatted string.
    *
    * @return The date in the form of {@code yyyy.MM.dd},
    * or an empty String if not set.
    */
    private String formatRegisterDate() {
        return (this.registerTime > 0L) ? DATE_FORMAT.format(new java.util.Date(this.registerTime)) : "";
    }
    
    /**
    * Registers the update date; the time is set to the last millisecond of that day.
    *
    * @param date A date string in the form of {@code yyyy.MM.dd}.
    * @see #getUpdateTime()
    * @see #parseDate(String)
    */
    public final void setUpdateDate(String date) {
        // parseDate yields 0 on null, empty or invalid input, which leaves the update date unset
        // and skips the end-of-day adjustment.
        this.updateTime = parseDate(date);
        if (this.updateTime > 0L) {
            try {
                // Moving the time to 23:59:59.999 of the parsed day makes getUpdateTime cover the
                // whole day, e.g. "2020.01.31" becomes the last millisecond of that day in the
                // default time zone.
                Calendar timeCal = Calendar.getInstance(Locale.ENGLISH);
                timeCal.setLenient(true);
                timeCal.setTimeInMillis(this.updateTime);
                timeCal.set(Calendar.MILLISECOND, 999);
                timeCal.set(Calendar.SECOND, 59);
                timeCal.set(Calendar.MINUTE, 59);
                timeCal.set(Calendar.HOUR_OF_DAY, 23);
                this.updateTime = timeCal.getTimeInMillis();
            } catch (Exception x) {}
        }
    }
    
    /**
    * Returns the maximum update date in millis.
    *
    * @see #setUpdateDate(String)
    */
    public final long getUpdateTime() {
        return this.updateTime;
    }
    
    /**
    * Returns the update date as formatted string.
    *
    * @return The update date in the form of
    * {@code yyyy.MM.dd}, or an empty String if not set.
    */
    private String formatUpdateDate() {
        return (this.updateTime > 0L) ? DATE_FORMAT.format(new java.util.Date(this.updateTime)) : "";
    }
    
    
    /**
    * Sets the license data.
    *
    * @param license A String in the form {@code <edition> (<count>)}.
    * An invalid multi license count results in a count of {@code 1}.
    * @see #licenseCount
    * @see #getLicense()
    */
    public final void setLicense(String license) {
        // Null or blank input is treated as "Private", which yields edition 1, no update and a
        // count of -2.
        if ((license = trimToNull(license)) == null) license = "Private";
        // Substring checks run in this order, so text holding several edition names keeps the
        // first match of Basic, Standard, Professional.
        if (license.indexOf("Basic") != -1) this.edition = 2;
        else if (license.indexOf("Standard") != -1) this.edition = 3;
        else if (license.indexOf("Professional") != -1) this.edition = 4;
        else this.edition = 1;
        
        this.updateIncluded = (license.indexOf("Update") != -1);
        
        // Evaluation wins over Single and Multi when more than one word is present.
        if (license.indexOf("Evaluation") != -1) this.licenseCount = -1;
        else if (license.indexOf("Single") != -1) this.licenseCount = 0;
        else if (license.indexOf("Multi") != -1) {
            try {
                // The count is taken between the last space and the final character, which is
                // assumed to be ')'; e.g. "Professional (Multi-Update 5)" gives 5, and a parse
                // failure gives 1.
                this.licenseCount = Integer.parseInt(license.substring(license.lastIndexOf(' ') + 1, license.length() - 1).trim());
            } catch (Exception nfx) {
                this.licenseCount = 1;
            }
        }
        else this.licenseCount = -2;
    }
    
    /**
    * Returns the license description built from edition, update flag and license count.
    *
    * @see #getEditionName()
    */
    public final String getLicense() {
        return buildLicenseString(this.edition, this.updateIncluded, this.licenseCount);
    }
    
    private static String buildLicenseString(int edition, boolean upd, int licenseCount) {
        StringBuffer sb = new StringBuffer(48).append("MM3-GalroVan ").append(editionName(edition));
        // Counts below -1 (the unset -2) produce only the product and edition name, without
        // parentheses.
        if (licenseCount >= -1) {
            sb.append(" (").append(
                (-1 == licenseCount) ? "Evaluation" :
                0 == licenseCount ? ("Single" + (upd ? "-Update" : "")) :
                (licenseCount > 0) ? ("Multi" + (upd ? "-Update " : " ") + licenseCount) :
                ""
            ).append(')');
        }
        return sb.toString();
    }
    
    /**
    * Returns the product edition.
    *
    * @return A constant representing the edition:
    * <ul><li>{@code 1} = Private</li><li>{@code 2} = Basic</li>
    * <li>{@code 3} = Standard</li><li>{@code 4} = Professional</li></ul>
    * @see #isEdition(int)
    * @see #getEditionName()
    */
    public final int getEdition() {
        return this.edition;
    }
    
    /**
    * Returns the product edition.
    *
    * @return The edition name as String.
    * @see #getEdition()
    */
    public final String getEditionName() {
        return editionName(this.edition);
    }
    
    private static String editionName(int edition) {
        switch (edition) {
            case 2 : return "Basic";
            case 3 : return "Standard";
            case 4 : return "Professional";
            default : return "Private";
        }
    }
    
    /**
    * Checks if this product license has a specified edition.
    *
    * @param edition The int id of the edition to be checked.
    * @return {@code true} For matching edition, or
    * {@code false} for mismatching edition.
    * @see #getEdition()
    */
    public final boolean isEdition(int edition) {
        return (this.edition == edition);
    }
    
    /**
    * Checks if this product has a specified license count.
    *
    * @return {@code true} for matching license count, or
    * {@code false} for non-matching license count.
    */
    public final boolean isLicenseCount(int licenseCount) {
        return (this.licenseCount == licenseCount);
    }
    
    
    /**
    * Returns a textual representation of this registration data object.
    *
    * @return the textual representation.
    */
    public final String toString() {
        StringBuffer buff = new StringBuffer(500);
        appendTo(buff);
        return buff.toString();
    }
    
    /**
    * Appends the key/value lines of this object
    * to the specified StringBuffer.
    *
    * @param buff The StringBuffer to be appended.
    * @return The textual representation of this registration data object.
    */
    public final String appendTo(StringBuffer buff) {
        // The output is CRLF-separated key=value lines; the order here is what the resulting text
        // looks like, so reordering changes it.
        if (hasCompany()) buff.append("company=").append(Encoder.encodeCompany(this.company)).append("\r\n");
        if (hasName()) {
            buff.append("address=").append(getSalutation()).append("\r\n");
            if (hasFirstName()) buff.append("firstName=").append(Encoder.encodeText(this.firstName)).append("\r\n");
            if (hasLastName()) buff.append("lastName=").append(Encoder.encodeText(this.lastName)).append("\r\n");
        }
        if (hasEmail()) buff.append("email=").append(this.email).append("\r\n");
        buff.append("language=").append(getLanguageCode()).append("\r\nlicense=").append(getLicense()).append("\r\n");
        if (this.message != null) buff.append("message=").append(Encoder.encodeText(this.message)).append("\r\n");
        if (this.coupon != null) buff.append("coupon=").append(Encoder.encodeText(this.coupon)).append("\r\n");
        // Dates and key are only written when a key is set; without a key the register and update
        // dates are dropped even if present.
        if (this.key != null) {
            if (this.registerTime > 0L) buff.append("registerDate=").append(formatRegisterDate()).append("\r\n");
            if (this.updateTime > 0L) buff.append("updateDate=").append(formatUpdateDate()).append("\r\n");
            buff.append("key=").append(this.key).append("\r\n");
        }
        return buff.toString();
    }
    
    /**
    * Returns a query String holding the language and the license.
    *
    * @return a StringBuffer with this registration data object's query String.
    */
    public final StringBuffer getQueryString() {
        StringBuffer sb = new StringBuffer(500).append("language=").append(getLanguageCode()).append("&license=").append(getLicense()).append('&');
        return sb;
        }
        
        /**
        * Appends required registration fields to the specified StringBuffer.
        *
        * @param buff the buffer for appending upgrade information.
        */
        public final void appendUpgradeQuery(StringBuffer buff) {
            if (hasCompany()) buff.append("company=").append(Encoder.encodeQuery(this.company)).append('&');
            buff.append("address=").append(getSalutation()).append('&');
            if (hasFirstName()) buff.append("firstName=").append(Encoder.encodeQuery(this.firstName)).append('&');
            if (hasLastName()) buff.append("lastName=").append(Encoder.encodeQuery(this.lastName)).append('&');
            // A count of -2 makes buildLicenseString leave out the parenthesized part, so the
            // upgrade value is just product and edition name.
            if (this.upgradeFrom != this.edition) buff.append("upgrade=").append(buildLicenseString(this.upgradeFrom, this.updateIncluded, -2)).append('&');
            // Unlike the other fields the email is appended without a hasEmail check, so
            // Encoder.encodeQuery may receive null.
            buff.append("email=").append(Encoder.encodeQuery(this.email)).append('&');
        }
        
        /**
        * Returns this object as binary input for checksum calculation.
        *
        * @return The ISO-8859-1 encoded input bytes.
        */
        public final byte[] toBytes() throws UnsupportedEncodingException {
            // The order and content of this concatenation define the checksum input; changing any
            // field, encoder or order changes the bytes and so any value derived from them.
            StringBuffer buff = new StringBuffer(500)
            .append(getLicense())
            .append(formatRegisterDate());
            // Only the first four key characters go into the checksum input; getKeyTail returns
            // the rest of the key.
            if (this.key != null && this.key.length() >= 4) buff.append(this.key.substring(0, 4));
            buff.append(formatUpdateDate());
            if (hasEmail()) buff.append(this.email);
            if (this.company != null) buff.append(Encoder.encodeCompany(this.company));
            if (hasName()) {
                buff.append(getSalutation());
                if (this.firstName != null) buff.append(Encoder.encodeText(this.firstName));
                if (this.lastName != null) buff.append(Encoder.encodeText(this.lastName));
            }
            if (hasMessage()) buff.append(Encoder.encodeText(this.message));
            if (hasCoupon()) buff.append(Encoder.encodeText(this.coupon));
            // ISO-8859-1 is a mandatory charset on every Java platform, so the declared exception
            // is not expected in practice.
            return buff.toString().getBytes("ISO-8859-1");
        }
        
        /**
        * Returns the trailing part of the product key, i.e. the
        * first four characters are removed.
        *
        * @return An Empty String if no product key longer than four characters is set.
        */
        public final String getKeyTail() {
            return (this.key != null && this.key.length() > 4) ? this.key.substring(4) : "";
        }
        
        /**
        * Decodes the first four key characters and returns the first three
        * resulting bytes as an int, or {@code -1} if that fails.
        */
        public final int getKeyCheckValue() {
            if (this.key != null && this.key.length() >= 4) {
                try {
                    // Invalid characters are stripped before the first four are taken, so a key
                    // shorter than four valid characters fails here and returns -1.
                    byte[] buff = Base64Packed.decodeBlocks(Base64Packed.stripInvalid(this.key).substring(0, 4));
                    // The three decoded bytes are combined big-endian into a 24-bit value from 0
                    // to 0xFFFFFF, so a valid result is never negative and -1 stays distinct.
                    return ((buff[0] & 0xff) << 16) | ((buff[1] & 0xff) << 8) | (buff[2] & 0xff);
                } catch (Exception ex) {
                    return -1;
                }
            } else return -1;
        }
        
        /**
         * Restores the field defaults except upgradeFrom, which keeps its current value.
         */
        public final void reset() {
            this.company = null;
            this.title = 0;
            this.firstName = null;
            this.lastName = null;
            this.email = null;
            this.language = 0;
            this.edition = 1;
            this.updateIncluded = false;
            this.licenseCount = -2;
            this.registerTime = 0L;
            this.updateTime = 0L;
            this.message = null;
            this.coupon = null;
            this.key = null;
        }
        
        /*----[ static helpers/tools ]----------------------------------------*/
        
        /**
        * Returns the specified String trimmed or {@code null} if it
        * either is {@code null} or empty (0-length after trim()).
        *
        * @param s The String to be trimmed.
        * @return {@code s.trim()} or {@code null} if a null or
        * empty String {@code s} is specified.
        */
        private static String trimToNull(String s) {
            return (s != null && (s = s.trim()).length() > 0) ? s : null;
        }
        
        /**
        * Parses a date string with {@link #DATE_FORMAT} (non-lenient).
        *
        * @param date A date string in the form of
        * {@code yyyy.MM.dd}.
        * @return The parsed date in millis, or {@code 0} if the specified
        * date string was null, empty or invalid.
        */
        private static long parseDate(String date) {
            try {
                if (date != null && (date = date.trim()).length() > 0) {
                    // Non-lenient parsing rejects out-of-range parts such as month 13 instead of
                    // rolling them over, and any failure returns 0.
                    DATE_FORMAT.setLenient(false);
                    return DATE_FORMAT.parse(date).getTime();
                } else return 0L;
            } catch (Exception x) {
                return 0L;
            }
        }
    }
