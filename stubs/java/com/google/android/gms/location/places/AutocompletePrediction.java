/*
 * Stand-in for Google Play services' AutocompletePrediction (com.google.android.gms.location.places):
 * one place suggestion. A given style marks the part of the text that matches the typed query.
 */
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public class AutocompletePrediction {
    private final String query;
    private final String fullText;
    private final String primaryText;

    AutocompletePrediction(String query, String fullText, String primaryText) {
        this.query = query;
        this.fullText = fullText;
        this.primaryText = primaryText;
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        return styled(fullText, matchStyle);
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle);
    }

    private CharSequence styled(String text, CharacterStyle matchStyle) {
        if (matchStyle == null || query == null || query.isEmpty()) {
            return text;
        }
        // Only the first case-insensitive hit of the whole query is styled, so "par" in "Paris"
        // marks 0 to 3; the real prediction styles the matched ranges the service returns.
        int start = text.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
        if (start < 0) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(CharacterStyle.wrap(matchStyle), start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public String toString() {
        return fullText;
    }
}
