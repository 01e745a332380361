package com.fenvilix.targets.data;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Pure-Java item search engine.
 *
 * <p><b>Query grammar</b>:
 * <ul>
 *   <li>plain text — exact / prefix / substring / fuzzy match against the normalized name, path and
 *       {@code "ns:path"} id, plus tag names;
 *   <li>{@code #tag} — only Items that carry a matching tag (exact, prefix or substring);
 *   <li>{@code @namespace} — only Items whose namespace equals or starts with the given text.
 * </ul>
 *
 * <p><b>Keyboard-layout tolerance</b>: every query is searched both as typed and as a layout-swapped variant
 * (QWERTY ↔ ЙЦУКЕН).
 *
 * <p><b>Tiered ranking</b> (lower score = better):
 * <pre>
 *   0   exact match (name/path/id == query)
 *   2   exact match (after layout-swap)
 *   10  starts-with in name/path
 *   12  starts-with in name/path (after layout-swap)
 *   15  starts-with in id
 *   20  start-of-any-word in name
 *   22  start-of-any-word (after layout-swap)
 *   30  substring in name/path
 *   32  substring (after layout-swap)
 *   35  substring in id
 *   40  multi-word query: ALL words appear in name or id
 *   42  multi-word query: ALL words appear in name or id (after layout-swap)
 *   50  exact tag match; exact namespace match for {@code @} queries
 *   51  tag suffix match ({@code ":" + query})
 *   52  tag prefix match; namespace prefix match for {@code @} queries
 *   55  tag substring match ({@code #} queries only)
 *   60+dist  edit distance vs name
 *   62+dist  edit distance vs name (after layout-swap)
 *   65+dist  edit distance vs any individual word in the name
 *   67+dist  edit distance vs any word (after layout-swap)
 *   70+dist  edit distance vs path without spaces
 * </pre>
 * Edit-distance tiers apply only to queries of at least 3 characters.
 */
public final class ItemSearch {

    /** Search candidate with optional tag ids. */
    public record Candidate(String id, String name, List<String> tags) {
        /**
         * Same as passing an empty tag list.
         */
        public Candidate(String id, String name) { this(id, name, List.of()); }

        /** "minecraft:oak_planks" → "oak_planks". */
        public String path() {
            int c = id.indexOf(':');
            // An id without a colon is treated as all path.
            return c >= 0 ? id.substring(c + 1) : id;
        }

        /** "minecraft:oak_planks" → "minecraft". */
        public String namespace() {
            int c = id.indexOf(':');
            // An id without a colon is given the namespace "minecraft".
            return c >= 0 ? id.substring(0, c) : "minecraft";
        }
    }

    /** Pre-normalized {@link Candidate} for the hot inner loop. Build once via {@link #index} and re-query. */
    public static final class IndexedCandidate {
        public final Candidate candidate;
        public final String normName;
        public final String normId;
        public final String normPath;
        public final String normNamespace;
        public final String[] nameWords;
        public final List<String> normTags;

        public IndexedCandidate(Candidate candidate) {
            this.candidate = candidate;
            this.normName = normalize(candidate.name());
            this.normId = normalize(candidate.id());
            // Underscores become spaces so "oak planks" matches the id path oak_planks.
            this.normPath = normalize(candidate.path()).replace('_', ' ');
            this.normNamespace = normalize(candidate.namespace());
            // An empty name yields one empty word rather than none.
            this.nameWords = normName.split("\\s+");
            if (candidate.tags() == null || candidate.tags().isEmpty()) {
                this.normTags = List.of();
            } else {
                List<String> tmp = new ArrayList<>(candidate.tags().size());
                for (String t : candidate.tags()) tmp.add(normalize(t));
                this.normTags = Collections.unmodifiableList(tmp);
            }
        }
    }

    private record Scored(Candidate candidate, int score, String sortName, String sortId) {}

    private ItemSearch() {}

    /* ================================================================== normalization */

    /** Lower-case, ё → е, NFD-decomposed, combining marks stripped, trimmed. "Придорожный Шлем" → "придорожный шлем". */
    public static String normalize(String s) {
        if (s == null || s.isEmpty()) return "";
        // Locale.ROOT keeps lower-casing independent of the default locale.
        String lower = s.toLowerCase(Locale.ROOT);
        String yo = lower.replace('ё', 'е'); // collapse ё → е
        // NFD also splits й into и plus a combining mark, so after the strip below й and и compare
        // equal.
        String nfd = Normalizer.normalize(yo, Normalizer.Form.NFD);
        return nfd.replaceAll("\\p{M}", "").trim();
    }

    /**
     * The two strings pair up by index: the characters at index i in each are typed by the same
     * key.
     */
    private static final String EN_CHARS = "`qwertyuiop[]asdfghjkl;'zxcvbnm,./~QWERTYUIOP{}ASDFGHJKL:\"ZXCVBNM<>?";
    private static final String RU_CHARS = "ёйцукенгшщзхъфывапролджэячсмитьбю.ЁЙЦУКЕНГШЩЗХЪФЫВАПРОЛДЖЭЯЧСМИТЬБЮ,";

    /** Maps each character to the one on the same key in the other layout (QWERTY ↔ ЙЦУКЕН). */
    public static String switchKeyboardLayout(String input) {
        if (input == null || input.isEmpty()) return "";
        StringBuilder sb = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            // A character found in both strings is mapped by its index in EN_CHARS, because this
            // lookup runs first.
            int enIdx = EN_CHARS.indexOf(ch);
            // The bound check keeps an index past the end of the shorter string from being used.
            if (enIdx >= 0 && enIdx < RU_CHARS.length()) {
                sb.append(RU_CHARS.charAt(enIdx));
            } else {
                int ruIdx = RU_CHARS.indexOf(ch);
                if (ruIdx >= 0 && ruIdx < EN_CHARS.length()) {
                    sb.append(EN_CHARS.charAt(ruIdx));
                } else {
                    sb.append(ch);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Edit distance (insertions, deletions, substitutions, swaps of two adjacent characters) with
     * three-row DP. Returns {@code maxDistance + 1} as soon as the bound is certain to be exceeded.
     */
    public static int damerauLevenshtein(String s1, String s2, int maxDistance) {
        // Identical strings return 0 before any arrays are allocated.
        if (s1.equals(s2)) return 0;
        int len1 = s1.length();
        int len2 = s2.length();

        // Each edit changes the length by at most one, so a length gap above the bound already
        // exceeds it.
        if (Math.abs(len1 - len2) > maxDistance) {
            return maxDistance + 1;
        }

        int[] prevPrev = new int[len2 + 1];
        int[] prev = new int[len2 + 1];
        int[] curr = new int[len2 + 1];

        for (int j = 0; j <= len2; j++) {
            prev[j] = j;
        }

        for (int i = 1; i <= len1; i++) {
            curr[0] = i;
            // A row's minimum never drops in later rows. Once the whole row exceeds the bound, the
            // final distance must exceed it too.
            int minInRow = curr[0];
            char c1 = s1.charAt(i - 1);
            for (int j = 1; j <= len2; j++) {
                char c2 = s2.charAt(j - 1);
                int cost = (c1 == c2) ? 0 : 1;
                int val = Math.min(Math.min(curr[j - 1] + 1, prev[j] + 1), prev[j - 1] + cost);
                if (i > 1 && j > 1 && c1 == s2.charAt(j - 2) && s1.charAt(i - 2) == c2) {
                    val = Math.min(val, prevPrev[j - 2] + 1);
                }
                curr[j] = val;
                if (val < minInRow) {
                    minInRow = val;
                }
            }
            if (minInRow > maxDistance) {
                return maxDistance + 1;
            }
            // Rotating reuses the three arrays, so prev always holds the last finished row and
            // prevPrev the one before it.
            int[] temp = prevPrev;
            prevPrev = prev;
            prev = curr;
            curr = temp;
        }

        // Example: "stne" vs "stone" with bound 1 gives 1; with bound 0 it gives 1 as the
        // over-bound marker.
        return prev[len2] <= maxDistance ? prev[len2] : maxDistance + 1;
    }

    /* ================================================================== pre-indexing */

    /** Pre-normalize once. Use with {@link #searchIndexed(List, String)} when querying the same list many times. */
    public static List<IndexedCandidate> index(List<Candidate> candidates) {
        // A null list yields an empty list.
        if (candidates == null) return List.of();
        List<IndexedCandidate> out = new ArrayList<>(candidates.size());
        for (Candidate c : candidates) out.add(new IndexedCandidate(c));
        return out;
    }

    /* ================================================================== one-shot query */

    /** Convenience: index + query in one call. Use {@link #index} when re-querying the same list. */
    public static List<Candidate> search(List<Candidate> candidates, String query) {
        return search(candidates, query, 50);
    }

    public static List<Candidate> search(List<Candidate> candidates, String query, int limit) {
        if (candidates == null || candidates.isEmpty()) return List.of();
        List<IndexedCandidate> indexed = index(candidates);
        return searchIndexed(indexed, query, limit);
    }

    /* ================================================================== pre-indexed query (hot path) */

    public static List<Candidate> searchIndexed(List<IndexedCandidate> candidates, String rawQuery) {
        return searchIndexed(candidates, rawQuery, 50);
    }

    public static List<Candidate> searchIndexed(List<IndexedCandidate> candidates, String rawQuery, int limit) {
        if (candidates == null || candidates.isEmpty()) return List.of();
        // A blank query returns the first limit candidates in input order, unscored. limit must
        // not be negative, because it is used as a list capacity here and below.
        if (rawQuery == null || rawQuery.isBlank()) {
            List<Candidate> out = new ArrayList<>(Math.min(limit, candidates.size()));
            for (int i = 0; i < Math.min(limit, candidates.size()); i++) out.add(candidates.get(i).candidate);
            return out;
        }

        String q = normalize(rawQuery);
        // The raw query is swapped before normalizing so the case-specific and ё entries of the
        // layout tables are used.
        String qAlt = normalize(switchKeyboardLayout(rawQuery));
        // The alternate form is used only when the swap produces something different, so alternate
        // tiers never repeat the plain ones.
        final boolean hasAlt = !qAlt.isEmpty() && !qAlt.equals(q);

        // A bare "#" leaves tagClean empty. Every tag starts with "", so every item with any tag
        // then scores 52.
        final boolean isTagQuery = q.startsWith("#");
        final String tagClean = isTagQuery ? q.substring(1).trim() : "";
        final String tagAltClean = hasAlt && qAlt.startsWith("#") ? qAlt.substring(1).trim() : "";

        final boolean isModQuery = q.startsWith("@");
        // A bare "@" likewise matches every item's namespace as a prefix, scoring 52.
        final String modClean = isModQuery ? q.substring(1).trim() : "";
        final String modAltClean = hasAlt && qAlt.startsWith("@") ? qAlt.substring(1).trim() : "";

        final String[] queryWords = q.split("\\s+");
        final String[] queryAltWords = hasAlt ? qAlt.split("\\s+") : new String[0];

        List<Scored> matches = new ArrayList<>();
        for (IndexedCandidate item : candidates) {
            int score = scoreItem(item, q, qAlt, hasAlt, isTagQuery, tagClean, tagAltClean, isModQuery, modClean, modAltClean, queryWords, queryAltWords);
            // Integer.MAX_VALUE marks "no match" and is never a real score.
            if (score != Integer.MAX_VALUE) {
                matches.add(new Scored(item.candidate, score, item.normName, item.normId));
            }
        }

        // Sort by (score asc, normName.length asc, normName asc, normId asc).
        matches.sort(
                Comparator.comparingInt(Scored::score)
                        .thenComparingInt(s -> s.sortName.length())
                        .thenComparing(Scored::sortName)
                        .thenComparing(Scored::sortId));

        List<Candidate> result = new ArrayList<>(Math.min(limit, matches.size()));
        for (int i = 0, count = Math.min(limit, matches.size()); i < count; i++) {
            result.add(matches.get(i).candidate);
        }
        return result;
    }

    private static int scoreItem(IndexedCandidate item, String q, String qAlt, boolean hasAlt, boolean isTagQuery, String tagClean, String tagAltClean, boolean isModQuery, String modClean, String modAltClean, String[] queryWords, String[] queryAltWords) {
        if (isTagQuery) {
            // The first tag that matches at any level decides the score. An earlier prefix match
            // returns 52 even if a later tag matches exactly.
            for (String tag : item.normTags) {
                if (tag.equals(tagClean) || (hasAlt && tag.equals(tagAltClean)))
                    return 50;
                if (tag.startsWith(tagClean) || (hasAlt && tag.startsWith(tagAltClean)))
                    return 52;
                if (tag.contains(tagClean) || (hasAlt && tag.contains(tagAltClean)))
                    return 55;
            }
            return Integer.MAX_VALUE;
        }

        if (isModQuery) {
            if (item.normNamespace.equals(modClean) || (hasAlt && item.normNamespace.equals(modAltClean))) {
                return 50;
            }
            if (item.normNamespace.startsWith(modClean) || (hasAlt && item.normNamespace.startsWith(modAltClean))) {
                return 52;
            }
            return Integer.MAX_VALUE;
        }

        // Checks run from best to worst tier and return at the first hit, so this order defines
        // the ranking.
        if (item.normName.equals(q) || item.normPath.equals(q) || item.normId.equals(q))
            return 0;

        if (hasAlt) {
            if (item.normName.equals(qAlt) || item.normPath.equals(qAlt) || item.normId.equals(qAlt)) {
                return 2;
            }
        }

        if (item.normName.startsWith(q) || item.normPath.startsWith(q))
            return 10;

        if (hasAlt) {
            if (item.normName.startsWith(qAlt) || item.normPath.startsWith(qAlt)) {
                return 12;
            }
        }

        if (item.normId.startsWith(q) || (hasAlt && item.normId.startsWith(qAlt))) {
            return 15;
        }

        // Words are tested in order with both forms per word. An earlier word matching only the
        // alternate form returns 22 before a later word can return 20.
        for (String w : item.nameWords) {
            if (w.startsWith(q)) return 20;
            if (hasAlt && w.startsWith(qAlt)) return 22;
        }

        if (item.normName.contains(q) || item.normPath.contains(q))
            return 30;

        if (hasAlt) {
            if (item.normName.contains(qAlt) || item.normPath.contains(qAlt)) {
                return 32;
            }
        }

        if (item.normId.contains(q) || (hasAlt && item.normId.contains(qAlt))) {
            return 35;
        }

        if (queryWords.length > 1) {
            boolean allMatch = true;
            for (String qw : queryWords) {
                // Each query word may be found in the name or the id independently. For example,
                // "oak minecraft" matches the item minecraft:oak_planks.
                if (!item.normName.contains(qw) && !item.normId.contains(qw)) {
                    allMatch = false;
                    break;
                }
            }
            if (allMatch) return 40;

            // The alternate words are tried only when the plain words did not all match.
            if (hasAlt && queryAltWords.length > 1) {
                boolean allAltMatch = true;
                for (String qw : queryAltWords) {
                    if (!item.normName.contains(qw) && !item.normId.contains(qw)) {
                        allAltMatch = false;
                        break;
                    }
                }
                if (allAltMatch) return 42;
            }
        }

        // Plain queries match tags only exactly or after a colon, e.g. "planks" scores 51 against
        // "minecraft:planks"; prefix and substring tag matches need "#".
        for (String tag : item.normTags) {
            if (tag.equals(q) || (hasAlt && tag.equals(qAlt))) return 50;
            if (tag.endsWith(":" + q) || (hasAlt && tag.endsWith(":" + qAlt)))
                return 51;
        }

        int qLen = q.length();
        if (qLen >= 3) {
            // Queries of 3–4 characters allow one edit; 5 or more allow two.
            int maxAllowedEdits = qLen <= 4 ? 1 : 2;

            int distName = damerauLevenshtein(q, item.normName, maxAllowedEdits);
            if (distName <= maxAllowedEdits) {
                return 60 + distName;
            }

            if (hasAlt) {
                int distNameAlt = damerauLevenshtein(qAlt, item.normName, maxAllowedEdits);
                if (distNameAlt <= maxAllowedEdits) {
                    return 62 + distNameAlt;
                }
            }

            for (String w : item.nameWords) {
                // The length gap alone can rule a word out, so the distance call is skipped for
                // it.
                if (Math.abs(w.length() - qLen) <= maxAllowedEdits) {
                    int distWord = damerauLevenshtein(q, w, maxAllowedEdits);
                    if (distWord <= maxAllowedEdits) {
                        return 65 + distWord;
                    }
                    if (hasAlt) {
                        int distWordAlt = damerauLevenshtein(qAlt, w, maxAllowedEdits);
                        if (distWordAlt <= maxAllowedEdits) {
                            return 67 + distWordAlt;
                        }
                    }
                }
            }

            // Path spaces are removed so a run-together query like "oakplanks" can match; the
            // query keeps its own spaces.
            String cleanPath = item.normPath.replace(" ", "");
            if (Math.abs(cleanPath.length() - qLen) <= maxAllowedEdits) {
                int distPath = damerauLevenshtein(q, cleanPath, maxAllowedEdits);
                if (distPath <= maxAllowedEdits) {
                    return 70 + distPath;
                }
            }
        }

        return Integer.MAX_VALUE;
    }
}
