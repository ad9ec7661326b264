package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public final class LicenseManager {
    private static final AppConfig config = AppConfig.INSTANCE;
    public static final License license = new License();
    public static int licenseLevel;
    public static boolean trialMode;
    public static boolean evaluationMode;
    public static boolean standardMode;
    public static boolean personalMode;
    public static boolean businessMode;
    public static boolean enterpriseMode;
    public static String productName;
    public static String displayName;
    public static String edition;

    private static int licenseFlags;
    private File currentDirectory;

    public static final LicenseManager INSTANCE = new LicenseManager();

    private LicenseManager() {
        edition = "professional";
        licenseFlags = 0;
        currentDirectory = null;

        LicenseManager.loadLicense();
        license.upgradeFrom = license.getEdition();
    }

    public static void loadLicense() {
        File file;

        File config;
        if ((config = new File(LicenseManager.config.dataDir, "config/license/MM3-GalroVan.license")).isFile()
                || (config = new File(LicenseManager.config.dataDir, "config/license/fallback.license")).isFile()
                || (config = new File(LicenseManager.config.dataDir, "config/license/MM3-GalroVan.key")).isFile()) {

            file = config;

        } else {

            file = new File(LicenseManager.config.dataDir, "config/MM3-GalroVan.key");

        }

        applyLicense(readLicenseText(file), false);
    }

    private static boolean verifySignature() {
        try {
            Signature signature = Signature.getInstance("SHA1withDSA");
            KeyFactory kf = KeyFactory.getInstance("DSA");
            PublicKey keyPublic = kf.generatePublic(new X509EncodedKeySpec(Base64Packed.decodePrefixed(Messages.get(7))));
            signature.initVerify(keyPublic);
            signature.update(license.toBytes());
            byte[] signatureBytes = Base64Packed.decodePrefixed(Base64Packed.stripInvalid(license.getKeyTail()));
            return (signature.verify(signatureBytes));
        } catch (Exception localException) {
            return false;
        }
    }

    private static boolean applyLicense(String licenseText, boolean importedByUser) {
        //* Reset original license
        boolean isLicenseValid;
        license.reset();

        //* Read setting values
        RequestParams params;
        int format = LicenseManager.parseLicenseFields(licenseText, params = new RequestParams());
        license.setCompany(params.get("company", null));
        license.setTitleFromText(params.get("address", null));
        license.setFirstName(params.get("firstName", null));
        license.setLastName(params.get("lastName", null));

        //* Fallback name key
        if (!license.hasFirstName()) {
            license.setFirstName(params.get("first_name", null));
        }
        if (!license.hasLastName()) {
            license.setLastName(params.get("last_name", null));
        }

        license.setEmail(params.get("email", null));
        license.setLanguage(BrowserSettings.parseLanguage(params.get("language", null)));
        license.setLicense(params.get("license", null));
        license.setRegisterDate(params.get("registerDate", null));
        license.setUpdateDate(params.get("updateDate", null));
        license.setMessage(params.get("message", null));
        license.setCoupon(params.get("coupon", null));
        license.setKey(params.get("key", null));

        licenseFlags = params.has("language") ? 0 : 1;

        if (LicenseManager.verifySignature()) //* Valid license
        {
            //* Fix wrong locations automatically
            if ((importedByUser || format < 5) && LicenseManager.saveLicense()) {
                try {
                    if (format <= 3) {
                        new File(LicenseManager.config.dataDir, "config/MM3-GalroVan.key").delete();
                    } else if (format <= 4) {
                        new File(LicenseManager.config.dataDir, "config/license/MM3-GalroVan.key").delete();
                    }
                } catch (Exception localException) {
                }
            }

            //* Check date limits
            long upgradeLimit = license.getUpdateTime();
            if (license.isLicenseCount(-1)) {
                long time = System.currentTimeMillis();
                licenseFlags = (licenseFlags | 8);
                licenseFlags = (licenseFlags | (1311976800252L <= time && time <= upgradeLimit
                        ? 4 : 16));
            } else {

                boolean isPrivateLicense = false;

                if (license.isEdition(4)) {
                    long privateCheck = license.getKeyCheckValue();

                    if ((license.isLicenseCount(10) && privateCheck == 168L) || (license.isLicenseCount(0) && privateCheck == 193L)) {
                        isPrivateLicense = true;
                    }
                }

                if (isPrivateLicense) {
                    license.setLicense("Private");
                    licenseFlags |= 4;
                } else {
                    licenseFlags |= (!license.isEdition(1) && upgradeLimit < 1314568800252L ? 16 : 4);
                }

            }
        } else //* Invalid license
        {
            new EmailUtil();
            if (EmailUtil.isValidEmail(license.getEmail())) {
                licenseFlags = (licenseFlags | 0x2);
            }
        }

        //* Set utility values
        licenseLevel = license.getEdition();
        edition = productName = license.getEditionName();
        edition = edition.toLowerCase();

        displayName = (isLicenseValid = ((licenseFlags & 4) == 4)) ? productName : "Private";

        standardMode = ((evaluationMode = ((trialMode = (!isLicenseValid || licenseLevel == 1)) || licenseLevel == 2))
                || licenseLevel == 3);
        personalMode = ((businessMode = ((enterpriseMode = (isLicenseValid && licenseLevel == 4)) || (isLicenseValid && licenseLevel == 3)))
                || (isLicenseValid && licenseLevel == 2));

        return isLicenseValid;
    }

    private static int parseLicenseFields(String licenseText, RequestParams params) {
        int n = 0;
        try {
            String headerLine;
            StringTokenizer tokens = new StringTokenizer(licenseText, "\n");
            if (tokens.hasMoreTokens() && (headerLine = tokens.nextToken()).startsWith("MM3-GalroVan Register ")) {
                String line;

                //* Get license format
                n = Integer.parseInt(headerLine.substring("MM3-GalroVan Register ".length()).trim());

                //* Get registration field values
                while (tokens.hasMoreTokens()) {
                    if ((line = tokens.nextToken().trim()).length() > 2 && line.charAt(0) != '#') {
                        int equalsIndex;
                        if ((equalsIndex = line.indexOf(61)) == -1) {
                            params.put(line, null);
                        } else {
                            params.put(line.substring(0, equalsIndex).trim(), Encoder.decodeValue(line.substring(equalsIndex + 1).trim()));
                        }
                    }
                }
            }
        } catch (Exception localException) {
            // NOP
        }

        return n;
    }

    private static String readLicenseText(File file) {
        //* Try basic reading
        try {
            StringBuffer licenseText = new StringBuffer(1000);
            StringTokenizer tokens = new StringTokenizer(readFileTextDetectingCharset(file), "\n\r");
            while (tokens.hasMoreTokens()) {
                String line;
                if ((line = tokens.nextToken()).length() > 0 && line.charAt(0) != '#') {
                    licenseText.append(line).append('\n');
                }
            }
            String textCopy;
            if ((textCopy = licenseText.toString()).startsWith("MM3-GalroVan ")) {
                return textCopy;
            }
        } catch (Exception localException) {
            // NOP
        }

        //* Failsafe trial generation
        if (AssistantRequestHandler.getEdition() == 4) {
            return "MM3-GalroVan Register 5\r\nlicense=MM3-GalroVan Professional (Evaluation)";
        }

        return "";
    }

    private static String readFileTextDetectingCharset(File file)
            throws IOException {
        int length = (int) file.length();
        InputStream inputStream = new FileInputStream(file);
        byte[] buffer = new byte[length];

        int offset = 0;
        while (length > 0) {
            int bytesRead;
            if ((bytesRead = inputStream.read(buffer, offset, length)) == -1) {
                break;
            }
            length -= bytesRead;
            offset += bytesRead;
        }

        inputStream.close();

        //* Latin1
        try {
            String content;
            if (Arrays.equals(buffer, (content = new String(buffer, "ISO-8859-1")).getBytes("ISO-8859-1"))) {
                if ((content = content.trim()).startsWith("MM3-GalroVan ")) {
                    return content;
                }
            }
        } catch (Exception localException) {
            // NOP
        }

        //* ASCII
        try {
            String content;
            if (Arrays.equals(buffer, (content = new String(buffer, "US-ASCII")).getBytes("US-ASCII"))) {
                if ((content = content.trim()).startsWith("MM3-GalroVan ")) {
                    return content;
                }
            }
        } catch (Exception localException) {
            // NOP
        }

        //* Latin9
        try {
            String content;
            if (Arrays.equals(buffer, (content = new String(buffer, "ISO-8859-15")).getBytes("ISO-8859-15"))) {
                if ((content = content.trim()).startsWith("MM3-GalroVan ")) {
                    return content;
                }
            }
        } catch (Exception localException) {
            // NOP
        }

        //* Unicode UTF8
        try {
            String content;
            if (Arrays.equals(buffer, (content = new String(buffer, "UTF-8")).getBytes("UTF-8"))) {
                if ((content = content.trim()).startsWith("MM3-GalroVan ")) {
                    return content;
                }
            }
        } catch (Exception localException) {
            // NOP
        }

        //* Unicode UTF16
        try {
            String content;
            if (Arrays.equals(buffer, (content = new String(buffer, "UTF-16")).getBytes("UTF-16"))) {
                if ((content = content.trim()).startsWith("MM3-GalroVan ")) {
                    return content;
                }
            }
        } catch (Exception localException) {
            // NOP
        }

        //* Failsafe return
        return new String(buffer);
    }

    public static boolean saveLicense() {
        StringBuffer licenseText = LicenseManager.buildLicenseHeader("MM3-GalroVan Register ", 5);

        String licenseStr = license.appendTo(licenseText);

        try {

            File licenseDir;
            (licenseDir = new File(config.dataDir, "config/license/")).mkdirs();
            File backupDir = licenseDir;

            //* Save a copy in Backup
            try {
                try {
                    (backupDir = new File(backupDir, "/BackUp/")).mkdirs();
                } catch (Exception localException1) {
                    // NOP
                }

                OutputStreamWriter backupWriter = new OutputStreamWriter(new FileOutputStream(new File(backupDir, new StringBuffer(100)
                        .append(license.getEditionName()).append(' ')
                        .append(new SimpleDateFormat("yyyy.MM.dd-HH.mm", Locale.ENGLISH).format(new Date())).toString())), "ISO-8859-1");

                backupWriter.write(licenseStr);
                backupWriter.flush();
                backupWriter.close();

            } catch (Exception localException1) {
                // NOP
            }

            //* Save license format
            OutputStreamWriter keyWriter = new OutputStreamWriter(new FileOutputStream(new File(licenseDir, "MM3-GalroVan.license")), "ISO-8859-1");

            keyWriter.write(licenseStr);
            keyWriter.flush();
            keyWriter.close();

            return true;

        } catch (Exception localException) {
            return false;
        }
    }

    public final boolean importLicenseFile(Component parent) {
        if (currentDirectory == null) {
            currentDirectory = config.dataDir;
        }
        JFileChooser fileChooser;
        (fileChooser = new JFileChooser()).setDialogTitle(Messages.get(526));
        fileChooser.setDialogType(0);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setCurrentDirectory(currentDirectory);
        fileChooser.setSelectedFile(new File(currentDirectory, "MM3-GalroVanRegister.txt"));
        fileChooser.addChoosableFileFilter(new LicenseFileFilter());

        int returnCode = fileChooser.showOpenDialog(parent);

        File file, dir;
        if ((file = fileChooser.getSelectedFile()) != null && (dir = file.getParentFile()) != null) {
            currentDirectory = dir;
        }

        //* Process selected license file
        if (returnCode == JFileChooser.APPROVE_OPTION) {
            String licenseText;
            if ((licenseText = LicenseManager.readLicenseText(fileChooser.getSelectedFile())).length() > 0) {
                int lineEnd;

                //* Detect encypted
                boolean isValidLicense;

                if ((lineEnd = licenseText.indexOf('\n')) != -1 && licenseText.substring(0, lineEnd).startsWith("MM3-GalroVan Register Crypto ")) {
                    JTextField emailInput = SwingFactory.newTextFieldWithDoc(new AlphanumericFilter(), null, 10);
                    Object[] fields = {Messages.get(524), emailInput};
                    String[] options = {Messages.get(1014), Messages.get(1005)};
                    do {
                        try {
                            if (!SwingFactory.confirmOption(parent, 525, fields, options)) {
                                isValidLicense = false;
                                break;
                            }
                            byte[] encryptedKey = Base64Packed.decodePrefixed(Base64Packed.stripInvalid(licenseText.substring(lineEnd)));

                            String email = new AlphanumericFilter().filter(SwingFactory.getTrimmedText(emailInput));

                            byte[] passBytes = ((email == null ? "DES_KEY_PLACEHOLDER".intern() : new StringBuffer().append(email).append("DES_KEY_PLACEHOLDER".intern()).toString()).getBytes("ISO-8859-1"));

                            Cipher crypt;
                            (crypt = Cipher.getInstance("DES")).init('\u0002', SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(passBytes)));

                            licenseText = new String(crypt.doFinal(encryptedKey), "ISO-8859-1");
                            isValidLicense = true;
                        } catch (Exception localException) {
                            isValidLicense = false;
                        }
                    } while (isValidLicense == false);
                } else {
                    isValidLicense = true;
                }

                //* Apply license
                if (isValidLicense && LicenseManager.applyLicense(licenseText, true)) {
                    if (!LicenseManager.showLicenseErrorIfNeeded(parent)) {
                        return true;
                    }
                } else {
                    if (!LicenseManager.showLicenseErrorIfNeeded(parent)) {
                        JOptionPane.showMessageDialog(parent, Messages.get(522), Messages.get(523), 0);
                    }
                }
            } else {
                if (!LicenseManager.showLicenseErrorIfNeeded(parent)) {
                    JOptionPane.showMessageDialog(parent, Messages.get(522), Messages.get(523), 0);
                }
            }
        }

        return false;
    }

    public static boolean showLicenseErrorIfNeeded(Component parent) {
        if (LicenseManager.hasFlag(16)) {
            boolean isUpgrade = LicenseManager.hasFlag(8);
            int messageKey = (isUpgrade ? 569 : 567);
            int descIndex = (isUpgrade ? 568 : 566);

            JOptionPane.showMessageDialog(parent, Messages.get(descIndex), Messages.get(messageKey), 0);
            return true;
        }
        return false;
    }

    public final String toString() {
        return "";
    }

    public static String getLicenseLabel() {
        return Messages.get(license.getLanguage() == 1 ? 718 : 717);
    }

    public static int queryLicenseLevel() throws IOException, FetchException {
        LicenseManager.saveLicense();
        LicenseManager.loadLicense();
        return AssistantRequestHandler.register(config.currentRoot);
    }

    public static boolean hasFlag(int flag) {
        return (licenseFlags & flag) > 0;
    }

    public static boolean isFullyLicensed() {
        return (licenseFlags & 5) == 5;
    }

    public static StringBuffer buildLicenseHeader(String edition, int version) {
        StringBuffer licenseText = new StringBuffer(1000).append(edition).append(version)
                .append("\r\n#").append(new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.ENGLISH).format(
                        new Date())).append(" - ");

        if (productName != null) {
            licenseText.append(productName);
            if (!productName.equals(displayName)) {
                licenseText.append(" (").append(displayName).append(')');
            }
        }

        licenseText.append(" 2011/350\r\n\r\n");
        return licenseText;
    }
}
