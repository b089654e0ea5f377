package ir.tapsell.plus;

import android.media.SoundPool;

import java.util.ArrayList;

// Normalizes script source text; also loads sounds into the sound pool

public final class ScriptFormatter implements Callback2 {
    /**
     * Index in text of the next character to examine. Every scan moves it forward, and insertText
     * moves it past any text it inserts.
     */
    public int position;

    /**
     * The script being normalized. It is rewritten in place as delimiters are blanked and braces
     * or semicolons are inserted.
     */
    public String text;

    /**
     * Insert some formatted text into the script.
     *
     * @param textToInsert             The text to insert
     * @param insertAdditionalSpaces True if spaces are to be added around the inserted text, otherwise false
     */
    public final void insertText(String textToInsert, boolean insertAdditionalSpaces) {
        if (insertAdditionalSpaces) {
            textToInsert = " " + textToInsert + " ";
        }

        text =
                text.substring(0, position)
                        + textToInsert
                        + text.substring(position);

        // Position moves past the insertion so scanning resumes after it. Example: text "ab",
        // position 1, inserting ";" with spaces gives "a ; b" and position 4.
        position += textToInsert.length();
    }

    /**
     * Check if there is more remaining text to process
     *
     * @param skipComments If true, string literals and comments are skipped during processing
     * @return True if there is more text
     */
    public final Boolean hasMore(final boolean skipComments) {
        // Only the character at position decides what is skipped. With skipComments false this is
        // just a bounds check, which the inner loops use so they don't start another skip.
        if (skipComments && (position < text.length())) {
            // Skip string literals
            if (text.charAt(position) == '\"') {
                // Skip the quote
                ++position;

                // Semicolons and braces inside a literal are blanked so the statement scanner
                // never treats them as structure. The loop stops on the closing quote without
                // consuming it.
                while (hasMore(false) && text.charAt(position) != '\"') {
                    // replace statement delimiters inside the literal with spaces
                    if (";{}".indexOf(text.charAt(position)) != -1) {
                        text = AbstractSerializer.replaceCharAt(text, position, ' ');
                    }

                    ++position;
                }
            } else if (text.charAt(position) == '/'
                    && text.charAt(position + 1) == '/') {
                // Stops before the line break. Colons are blanked as well, so a comment cannot end
                // a case label.
                while (hasMore(false)
                        && text.charAt(position) != '\n'
                        && text.charAt(position) != '\r') {
                    // replace statement delimiters inside the comment with spaces
                    if (";{}:".indexOf(text.charAt(position)) != -1) {
                        text = AbstractSerializer.replaceCharAt(text, position, ' ');
                    }

                    ++position;
                }

                // A spaced semicolon is inserted where the comment ends, so the comment also
                // terminates whatever statement came before it.
                insertText(";", true);
            } else if (text.charAt(position) == '/'
                    && text.charAt(position + 1) == '*') {
                // Skip the opening delimiter
                position += 2;

                while (hasMore(false) && !(text.charAt(position - 1) == '*'
                        && text.charAt(position) == '/')) {
                    // replace statement delimiters inside the comment with spaces
                    if (";{}:".indexOf(text.charAt(position)) != -1) {
                        text = AbstractSerializer.replaceCharAt(text, position, ' ');
                    }

                    // Replace carriage returns with semicolons
                    if (text.charAt(position) == '\r') {
                        text = AbstractSerializer.replaceCharAt(text, position, ';');
                    }

                    ++position;

                    if (position + 1 < text.length() && text.charAt(position) == '/'
                            && text.charAt(position + 1) == '*') {
                        position += 2;

                        insertText("!*/", false);
                    }
                }

                if (hasMore(false)) {
                    ++position;
                }

                // Steps past the character that ended the scan, then terminates the comment with a
                // spaced semicolon, as in the line-comment case.
                insertText(";", true);
            }
        }

        return position < text.length();
    }

    /**
     * @return Return a keyword at the current position without advancing
     */
    public final String readIdentifier() {
        // Does not move position. Returns an empty string at the end of the text or when position
        // is not on an identifier character. Square brackets count as identifier characters, so
        // "a[0]" is read whole.
        String keyword = "";
        String identifierChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_[]";
        int index = position;

        while (index < text.length()
                && identifierChars.indexOf(text.charAt(index)) != -1) {
            keyword += text.charAt(index);
            index++;
        }

        return keyword;
    }

    /**
     * Parse a line of script
     */
    public final void parseStatement() {
        /* Skip whitespace */
        skipWhitespace();

        String identifierChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_[]";
        String digits = "0123456789";
        String statement;

        // Scan for the next statement
        while (hasMore(true)) {
            // Scan forward until we reach a character
            while (hasMore(true)
                    && identifierChars.indexOf(text.charAt(position)) == -1)
                ++position;

            // Skip number literals
            if (hasMore(true) && digits.indexOf(text.charAt(position)) != -1) {
                // A word that starts with a digit is a number literal and is consumed whole, e.g.
                // "0x1F". The scan then looks for the next word.
                while (hasMore(true)
                        && identifierChars.indexOf(text.charAt(position)) != -1)
                    ++position;
            } else {
                // Stop at the first word that does not start with a digit
                break;
            }
        }

        // Parse the current statement
        statement = "";

        // Reads the keyword and leaves position just after it.
        while (hasMore(true)
                && identifierChars.indexOf(text.charAt(position)) != -1) {
            statement += text.charAt(position);

            ++position;
        }

        // A result of 0 is treated as no match. Results 1 to 6 follow the order of the listed
        // keywords.
        switch (AbstractSerializer.wordIndex(statement,
                "if while for switch else timer")) {
            case 0: // Skip unknown statements
                // Labels are consumed through their colon, so the statement that follows is parsed
                // on the next call.
                if (statement.equals("case") || statement.equals("default")) {
                    while (hasMore(true) && text.charAt(position) != ':')
                        ++position;

                    // Skip the colon
                    if (hasMore(true) && text.charAt(position) == ':') {
                        ++position;
                    }

                    return;
                }

                // Other statements are consumed through their ';'. A '{' is left unconsumed for
                // the caller.
                while (hasMore(true) && text.charAt(position) != ';'
                        && text.charAt(position) != '{')
                    ++position;

                // Skip a trailing semicolon
                if (!hasMore(true) || text.charAt(position) != ';') {
                    return;
                }

                ++position;
                return;
            case 1: // If-Statement
                // Skip the parentheses
                skipParentheses(false);
                // Only if-bodies may be followed by else.
                parseBlock(true);
                return;
            case 2: // While-Statement
                // Skip the parentheses
                skipParentheses(false);
                parseBlock(false);
                return;
            case 3: // For-Statement
                // Skip the parentheses
                skipParentheses(false);
                parseBlock(false);
                return;
            case 4: // Switch-Statement
            {
                // Skip the parentheses
                skipParentheses(false);

                parseBlock(false);
                return;
            }
            case 5: // else-statement
            {
                // else has no condition. Its body is parsed directly, and braces are added if
                // missing.
                parseBlock(false);
                return;
            }
            case 6: // timer-statement
            {
                skipParentheses(false);
                parseBlock(false);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Parse a block of script
     *
     * @param allowElse If true, the block is allowed to have an else case
     */
    public final void parseBlock(final boolean allowElse) {
        /* Skip whitespace */
        skipWhitespace();

        // If the block is not enclosed in braces, braces are inserted around the statement
        if (text.charAt(position) == '{') {
            // Statements are parsed until a '}'. Bodies of if, while, for, switch, else and timer
            // are consumed by the nested parseStatement calls, so a '}' reached here closes this
            // block.
            do {
                // Parse another statement
                parseStatement();

                // Skip whitespace following the statement. Exit the block at a closing brace.
                skipWhitespace();
            } while (hasMore(true) && text.charAt(position) != '}');

            if (hasMore(false) && text.charAt(position) == '}') {
                ++position;
            } else {
                return;
            }

            // Skip whitespace
            skipWhitespace();

            // Check if there is an else or another statement following the block
            if (allowElse) {
                // readIdentifier only peeks. parseStatement rereads "else" itself and dispatches
                // it as the else case.
                final String keyword = readIdentifier();

                if (keyword.equals("else")) {
                    // Parse another statement following the else keyword
                    parseStatement();
                }
            }

            String keyword = readIdentifier();

            // "finally" is not a listed keyword, so parseStatement treats it as unknown and skips
            // to the next ';' or '{'.
            if (keyword.equals("finally")) {
                // Parse the statement starting at the finally keyword
                parseStatement();
            }

            keyword = readIdentifier();

            if (keyword.equals("catch")) {
                // Skip the parentheses
                skipParentheses(true);

                // Parse the statement following the catch clause
                parseStatement();
                return;
            }
        } else {
            // Unbraced bodies get braces, e.g. "if(a) b;" ends up as "if(a)  { b; }" followed by a
            // line break.
            insertText("{", true);

            // Parse the statement
            parseStatement();

            insertText("}\r\n", true);

            // Skip any trailing whitespace
            skipWhitespace();

            // Check if there is an else or another statement following the block
            if (allowElse) {
                final String keyword = readIdentifier();

                if (keyword.equals("else")) {
                    // Parse another statement following the else keyword
                    parseStatement();
                    return;
                }
            }
        }
    }

    /**
     * Skip a parenthesized expression
     *
     * @param newline True to replace the outermost parentheses with spaces
     */
    public final void skipParentheses(final boolean newline) {
        /* Scan to the opening parentheses */
        while (hasMore(true) && text.charAt(position) != '(')
            ++position;

        /* Scan to the matching closing parentheses */
        int nestCount = 0;

        // If no '(' is found, the scan stops at the end of the text. Otherwise nestCount becomes 1
        // on the first '(' and the loop exits just past the ')' that returns it to 0. For example,
        // "(a(b))c" leaves position on 'c'.
        while (hasMore(true)) {
            // Tally nesting scopes
            if (text.charAt(position) == '(') {
                // With newline true, only the outermost pair is blanked, turning "(e)" into " e ".
                if (nestCount == 0 && newline)
                    text = AbstractSerializer.replaceCharAt(text, position, ' ');

                ++nestCount;
            }

            if (text.charAt(position) == ')') {
                --nestCount;

                if (nestCount == 0 && newline) {
                    text = AbstractSerializer.replaceCharAt(text, position, ' ');
                }
            }

            ++position;

            if (nestCount == 0)
                break;
        }
    }

    /**
     * Skip any tabs, carriage returns, line-feeds or spaces
     */
    public final void skipWhitespace() {
        /* Skip whitespace */
        while (hasMore(true)
                && new String(new int[]{9, 10, 13, 32}, 0, 4).indexOf(text
                .charAt(position)) != -1) {
            // Codes 9, 10, 13 and 32 are tab, line feed, carriage return and space.
            ++position;
        }
    }

    public ScriptFormatter(String data, int pos) {
        text = data;
        position = pos;
    }

    public ScriptFormatter() {
    }

    @Override
    public final void process(Object type) {
        // Here position gives the slot offset and text is the path passed to SoundPool.load. The
        // target slot is position + 2, e.g. position 0 gives slot 2.
        AudioContext fl = (AudioContext) type;
        int soundIndex = position + 2;
        String data = text;
        AudioState s = ((AudioStateHolder) fl).state;
        // Any exception is ignored, leaving the lists as far as they got.
        try {
            ArrayList lSounds = s.sounds;
            ArrayList lStreams = s.streams;
            // A slot past the end is appended, so it lands at the current list size rather than at
            // soundIndex. sounds and streams are grown and replaced together so they stay aligned.
            if (soundIndex >= lSounds.size()) {
                Integer i = s.soundPool.load(data, 1);
                lSounds.add(i);
                lStreams.add(data);
            } else {
                // The old sample is unloaded before its id is replaced, so the pool does not keep
                // it loaded.
                s.soundPool.unload((Integer) lSounds.get(soundIndex));
                lSounds.set(soundIndex, s.soundPool.load(data, 1));
                lStreams.set(soundIndex, data);
            }
        } catch (Exception e) {
        }
    }
}
