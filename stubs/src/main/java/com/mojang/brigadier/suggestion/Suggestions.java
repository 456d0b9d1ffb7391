// Stand-in for Brigadier's Suggestions: a sorted list of completions without duplicates.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());

    private final List<Suggestion> suggestions;

    public Suggestions(List<Suggestion> suggestions) { this.suggestions = List.copyOf(suggestions); }
    public List<Suggestion> getList() { return suggestions; }
    public boolean isEmpty() { return suggestions.isEmpty(); }
    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(EMPTY); }

    /** All the suggestions of several lists, sorted ignoring case, one per text. */
    public static Suggestions merge(String command, Collection<Suggestions> input) {
        // Brigadier uses command to widen each suggestion to one shared text range; this stub
        // ignores it, has no ranges, and only dedupes and sorts by text.
        TreeMap<String, Suggestion> byText = new TreeMap<>(String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder()));
        input.forEach(list -> list.getList().forEach(s -> byText.putIfAbsent(s.getText(), s)));
        return new Suggestions(new ArrayList<>(byText.values()));
    }

    @Override public String toString() { return "Suggestions" + suggestions; }
}
