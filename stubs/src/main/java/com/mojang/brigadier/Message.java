// Stand-in for brigadier's Message: a small working replacement, called members only.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
