// Stand-in for brigadier's Suggestions: a small working replacement, called members only.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> list) {
}
