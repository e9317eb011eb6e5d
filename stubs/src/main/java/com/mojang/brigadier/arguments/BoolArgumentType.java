// Stand-in for brigadier's BoolArgumentType: a small working replacement, called members only.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {}

    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    @Override
    public Boolean parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        // Empty input gets this invalid-bool message; brigadier reports an expected bool instead.
        if (!word.equals("true") && !word.equals("false")) {
            reader.setCursor(start);
            throw new CommandSyntaxException(() -> "Invalid bool, expected true or false but found '" + word + "'");
        }
        return Boolean.parseBoolean(word);
    }
}
