/*
 * Collects text pieces, each with optional character styles, and build joins them into one
 * spannable text where each piece's styles cover exactly that piece's characters. addColor and
 * addSize wrap a single foreground-color or absolute-size span around the general add. Pieces that
 * Tools.isEmpty rejects are skipped entirely and take no slot.
 */
package com.sydator.tech.utils;

import android.support.annotation.ColorInt;
import android.support.annotation.Keep;
import android.support.annotation.Px;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

@Keep
public class RichTextBuilder {
    /**
     * Parallel lists kept the same length by the add methods. Entry i of characterStyles holds the
     * styles for strings i, or null when none were given.
     */
    private ArrayList<String> strings = new ArrayList<>();
    private ArrayList<ArrayList<CharacterStyle>> characterStyles = new ArrayList<>();

    public void clear() {
        characterStyles.clear();
        strings.clear();
    }

    public void add(String string, CharacterStyle... characterStyles) {
        if (!Tools.isEmpty(string)) {
            ArrayList<CharacterStyle> characterStyleArrayList = null;
            if (characterStyles != null && characterStyles.length > 0) {
                characterStyleArrayList = new ArrayList<>();
                // The styles are copied into a new list, so later changes to the caller's array
                // are not seen.
                characterStyleArrayList.addAll(Arrays.asList(characterStyles));
            }
            strings.add(string);
            this.characterStyles.add(characterStyleArrayList);
        }
    }

    public void add(String string, Collection<CharacterStyle> characterStyles) {
        if (!Tools.isEmpty(string)) {
            ArrayList<CharacterStyle> characterStyleArrayList = null;
            if (characterStyles != null && characterStyles.size() > 0) {
                characterStyleArrayList = new ArrayList<>();
                // A new list is built here too, so later changes to the caller's collection are
                // not seen.
                characterStyleArrayList.addAll(characterStyles);
            }
            strings.add(string);
            this.characterStyles.add(characterStyleArrayList);
        }
    }

    public void addColor(String string, @ColorInt int color) {
        if (!Tools.isEmpty(string)) {
            add(string, new ForegroundColorSpan(color));
        }
    }

    public void addSize(String string, @Px int pxSize) {
        if (!Tools.isEmpty(string)) {
            add(string, new AbsoluteSizeSpan(pxSize));
        }
    }

    public CharSequence build() {
        CharSequence result;
        if (strings.size() == 0) {
            // With no pieces the result is a plain empty String, not a SpannableString.
            result = "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (String string : strings) {
                stringBuilder.append(string);
            }
            SpannableString spannableString = new SpannableString(stringBuilder.toString());
            int index = 0, length = 0;
            for (String string : strings) {
                ArrayList<CharacterStyle> characterStyleArrayList = characterStyles.get(index);
                if (characterStyleArrayList != null) {
                    for (int j = 0; j < characterStyleArrayList.size(); j++) {
                        // Example: "ab" in red followed by "cde" at a size puts red on 0..2 and
                        // the size on 2..5. With exclusive ends, text inserted later at a boundary
                        // does not take the style.
                        spannableString.setSpan(characterStyleArrayList.get(j), length,
                                length + string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                length += string.length();
                index++;
            }
            result = spannableString;
        }
        return result;
    }
}
