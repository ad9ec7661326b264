/*
 * Validates a reuse-age text field each time its document changes and shows a preview of the
 * result. The text goes into the shared DateValue parser, which holds either a relative offset
 * with a unit letter or absolute date and time parts. validate() resets the parser, picks a branch
 * by whether a dot or a colon occurs, copies the parser's error and message into the inherited
 * error and tip, writes a preview to the panel's info pane and then calls updateField(). The panel
 * later reads parser to store the value and calls formatPreview() for hover hints.
 */
package unnamed;

import java.util.Date;

import javax.swing.text.JTextComponent;

final class IntervalFieldValidator extends ValidatingDocumentListener {
    private int messageKey;
    /**
     * Reused across calls, so every part listed at the start of validate() is reset there before
     * parsing.
     */
    DateValue parser;
    private final UpdateSettingsPanel panel;

    IntervalFieldValidator(UpdateSettingsPanel panel, JTextComponent field, int rules, int messageKey) {
        super(panel, field, rules);
        this.panel = panel;
        this.parser = new DateValue();
        this.messageKey = messageKey;
    }

    public final void validate() {
        parser.text = this.field.getText().trim();
        parser.error = null;
        parser.message = null;
        // -1 marks a part as absent, so a text that sets only a date or only a time leaves the
        // other parts at -1.
        parser.year = parser.month = parser.day = -1;
        parser.hour = parser.minute = parser.offset = -1;
        parser.offsetUnit = 'm';

        if (parser.text.length() == 0) {
            parser.message = Messages.get(269);
        } else {
            // 46 and 58 are the character codes of '.' and ':', the separators of the yyyy.MM.dd
            // hh:mm form.
            int dateIndex = parser.text.indexOf(46);
            int timeIndex = parser.text.indexOf(58);

            if (dateIndex == -1 && timeIndex == -1) {
                int len = parser.text.length();
                // A unit letter is stripped only when at least two characters are present. "1d"
                // gives offset 1 with unit 'd', "15" keeps unit 'm' because '5' is not a unit
                // letter, and a lone "d" is left as is and fails to parse.
                if (len >= 2) {
                    parser.offsetUnit = parser.text.charAt(len - 1);
                    if ("yMdwhm".indexOf(parser.offsetUnit) != -1) {
                        parser.text = parser.text.substring(0, len - 1).trim();
                    } else {
                        parser.offsetUnit = 'm';
                    }
                }

                try {
                    parser.offset = Integer.parseInt(parser.text);
                } catch (Exception e) {
                    // A non-numeric remainder such as "1q" (unit falls back to 'm', then "1q"
                    // fails) reports error 268 and leaves offset at -1.
                    parser.error = Messages.get(268);
                    parser.offset = -1;
                }

                if (parser.error == null) {
                    parser.message = Messages.get(269);
                }
            } else if (dateIndex == -1 || timeIndex == -1) {
                if (dateIndex != -1) {
                    parser.parseDate();
                } else if (timeIndex != -1) {
                    parser.parseTime();
                }

                if (parser.error == null) {
                    parser.message = "yyyy.MM.dd hh:mm";
                }
            } else {
                // When both separators are present, the one that appears first decides which part
                // is parsed first.
                if (dateIndex < timeIndex) {
                    parser.parseDate();
                    parser.parseTime();
                } else {
                    parser.parseTime();
                    parser.parseDate();
                }

                if (parser.error == null) {
                    parser.message = "yyyy.MM.dd hh:mm";
                }
            }
        }

        // Copied only after all parsing, so formatPreview() below sees the final error state.
        this.error = this.parser.error;
        this.tip = this.parser.message;
        this.panel.infoPane.setText(this.formatPreview());
        updateField();
    }

    /**
     * Fills message messageKey with the parsed instant formatted by the panel's shared dateFormat,
     * or with the pattern text when the last validate() left an error.
     */
    final String formatPreview() {
        return Messages.format(this.messageKey,
            this.error == null ? UpdateSettingsPanel.dateFormat.format(new Date(this.parser.toMillis())) : "yyyy.MM.dd hh:mm");
    }
}
