// Stand-in for brigadier's StringReader: a small working replacement, called members only.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    /**
     * Reads up to the next space, whereas brigadier stops at the first character outside digits,
     * letters, underscore, hyphen, dot and plus.
     */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String token = readUnquotedString();
        try {
            return Integer.parseInt(token);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException(() -> token.isEmpty() ? "Expected integer" : "Invalid integer '" + token + "'");
        }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String token = readUnquotedString();
        try {
            return Double.parseDouble(token);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException(() -> token.isEmpty() ? "Expected double" : "Invalid double '" + token + "'");
        }
    }
}
