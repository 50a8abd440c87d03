package com.norvefen.app.hlmt360.Utils.text;

import android.text.Html;
import android.text.Spanned;

import com.norvefen.app.hlmt360.Utils.HtmlTagHandler;

/**
 * Html.fromHtml for the server's messages. The list tags are renamed first, so that the given
 * TagHandler (HtmlTagHandler) lays out bullets and numbers the same on every Android version
 * rather than the platform's own list handling.
 */
public class HtmlFormatter {

    public static Spanned fromHtml(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        if (html == null) {
            html = "";
        }
        String prepared = html
                .replaceAll("(?i)<ul([\\s>])", "<" + HtmlTagHandler.UNORDERED_LIST + "$1")
                .replaceAll("(?i)</ul>", "</" + HtmlTagHandler.UNORDERED_LIST + ">")
                .replaceAll("(?i)<ol([\\s>])", "<" + HtmlTagHandler.ORDERED_LIST + "$1")
                .replaceAll("(?i)</ol>", "</" + HtmlTagHandler.ORDERED_LIST + ">")
                .replaceAll("(?i)<li([\\s>])", "<" + HtmlTagHandler.LIST_ITEM + "$1")
                .replaceAll("(?i)</li>", "</" + HtmlTagHandler.LIST_ITEM + ">");
        return Html.fromHtml(prepared, imageGetter, tagHandler);
    }
}
