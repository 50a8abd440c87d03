/*
 * Turns custom list tags met by Html.fromHtml into line-broken, indented text with bullets or
 * numbers. handleTag keeps two stacks with one entry per open list: a counter, and whether the
 * list is ordered. Opening an item starts a new line, writes the number for an ordered list and
 * drops a zero-width mark. Closing the item finds a mark and spans the text from it to the end
 * with a margin, a bullet or both, chosen by the innermost list's type and the nesting depth.
 */
package com.norvefen.app.hlmt360.Utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Lays out the lists that HtmlFormatter passes on under its own tag names: bullets for unordered
 * lists, "1." numbering for ordered ones, each nested level indented further.
 */
public class HtmlTagHandler implements Html.TagHandler {

    public static final String UNORDERED_LIST = "hlmt_ul";
    public static final String ORDERED_LIST = "hlmt_ol";
    public static final String LIST_ITEM = "hlmt_li";

    private static final int INDENT = 20;
    private static final int BULLET_GAP = 15;

    /** The open lists, innermost first; each holds the next number (unused for bullets). */
    private final Deque<int[]> lists = new ArrayDeque<>();
    /**
     * Kept in step with lists, since every push and pop changes both, so the two peeks always
     * describe the same list.
     */
    private final Deque<Boolean> ordered = new ArrayDeque<>();

    /** Marks where an open list item starts in the output. */
    private static class ItemStart {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (UNORDERED_LIST.equalsIgnoreCase(tag) || ORDERED_LIST.equalsIgnoreCase(tag)) {
            if (opening) {
                // A one-element array, so the counter can be raised in place through peek without
                // popping it.
                lists.push(new int[]{1});
                ordered.push(ORDERED_LIST.equalsIgnoreCase(tag));
            } else if (!lists.isEmpty()) {
                lists.pop();
                ordered.pop();
            }
            startNewLine(output);
        } else if (LIST_ITEM.equalsIgnoreCase(tag)) {
            if (opening) {
                startNewLine(output);
                int start = output.length();
                // An item outside any list or in a bullet list gets no text prefix; its bullet
                // comes from closeItem.
                if (!lists.isEmpty() && ordered.peek()) {
                    int[] next = lists.peek();
                    // The third item of an ordered list writes "3. " and leaves the counter at 4.
                    output.append(String.valueOf(next[0])).append(". ");
                    next[0]++;
                }
                // As a point mark it stays at the item's start while the item's text is appended
                // after it.
                output.setSpan(new ItemStart(), start, start, Spanned.SPAN_MARK_MARK);
            } else {
                startNewLine(output);
                closeItem(output);
            }
        }
    }

    private void closeItem(Editable output) {
        ItemStart[] marks = output.getSpans(0, output.length(), ItemStart.class);
        if (marks.length == 0) {
            return;
        }
        // The last mark from getSpans is used and then removed, so that start is not spanned
        // again.
        ItemStart mark = marks[marks.length - 1];
        int start = output.getSpanStart(mark);
        output.removeSpan(mark);
        int end = output.length();
        // An item that added no text gets no margin or bullet.
        if (start == end) {
            return;
        }
        // Depth is the number of open lists, and at least 1 for an item outside any list.
        int depth = Math.max(lists.size(), 1);
        boolean numbered = !ordered.isEmpty() && ordered.peek();
        // A numbered item is indented INDENT * depth, which is 40 at depth 2. A bullet item is
        // indented only for the outer levels, 20 at depth 2, because BulletSpan adds its own gap.
        if (numbered) {
            output.setSpan(new LeadingMarginSpan.Standard(INDENT * depth), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            if (depth > 1) {
                output.setSpan(new LeadingMarginSpan.Standard(INDENT * (depth - 1)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            output.setSpan(new BulletSpan(BULLET_GAP), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void startNewLine(Editable output) {
        // A break is added only when the text does not already end in one, so back-to-back tags
        // never leave blank lines and nothing is added at the very start.
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }
}
