/*
 * Text checks, string conversions and styled span builders for activity text. The span builders
 * lay out a prefix, an icon character and a target, and attach a ClickableSpan, usually
 * EntityDetailSpan, to the target. Each icon character found by the precompiled patterns is then
 * styled with an icon font span. The word "null" is treated like null or empty throughout. The
 * voice-input helpers read and clear a pending edit id held by BaseApplication.
 */
package com.beltarel.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;

import com.beltarel.base.BaseApplication;
import com.beltarel.base.R;
import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.ui.widget.FluEditText;
import com.beltarel.base.ui.widget.span.DealStageSpan;
import com.beltarel.base.ui.widget.span.EntityDetailSpan;
import com.beltarel.base.ui.widget.span.FontAwesomeSpan;
import com.beltarel.base.ui.widget.span.IconFontSpan;
import com.beltarel.base.ui.widget.span.LeadStatusSpan;
import com.beltarel.base.util.device.AndroidUtils;

import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TextUtil {
    /**
     * Each icon is a single character paired with a pattern that finds it in built text so it can
     * be given an icon font span. spacerIcon marks where buildStageMoveSpanFull places its won or
     * lost mark.
     */
    private static String separatorIcon = Character.toString('\uf01d');
    private static Pattern separatorPattern = Pattern.compile(separatorIcon);
    private static String spacerIcon = Character.toString('\uf009');
    private static Pattern spacerPattern = Pattern.compile(spacerIcon);

    /**
     * bulletIcon is a plain letter, so its pattern would also match that letter in ordinary text;
     * buildClickableSpan restricts its match to the text after the target.
     */
    private static String bulletIcon = Character.toString('O');
    private static Pattern bulletPattern = Pattern.compile(bulletIcon);

    /**
     * Expects text of the form yyyy-MM-ddTHH:mm:ss with no zone or fractional seconds; any other
     * shape makes parseMillis throw IllegalArgumentException.
     */
    public static DateTimeFormatter dateTimeFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Server date text in dateTimeFormat (local time) to epoch millis.
     */
    public static class DateConverter {
        public static long convert(String text) {
            return dateTimeFormat.parseMillis(text);
        }
    }

    /**
     * Segments of kind 2 add their alternate text and all others their plain text. The joined
     * result is upper-cased in the default locale, and a null or empty segment list gives "".
     */
    public static String buildUpperText(String plainText) {
        ArrayList<TextSegment> segments = TextSegmenter.getInstance().segment(plainText);
        StringBuilder workingTxt = new StringBuilder();

        if (segments != null && segments.size() > 0) {
            for (TextSegment segment : segments) {
                if (2 == segment.kind) {
                    workingTxt.append(segment.alternate);
                } else {
                    workingTxt.append(segment.plain);
                }

            }
        }

        return workingTxt.toString().toUpperCase();
    }

    /**
     * Skips setVisibility when the view already has the requested value.
     */
    public static void setVisibilityIfChanged(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The word "null" in any letter case counts as empty, so "NULL" returns true.
     */
    public static boolean isEmptyOrNull(String text) {
        return (text == null) || (text.length() <= 0) || text.equalsIgnoreCase("null");
    }

    /**
     * Uses the same emptiness test as isEmptyOrNull; empty input gets a fixed placeholder
     * timestamp built by Joda in the default zone and formatted with dateTimeFormat.
     */
    public static String orDefaultDate(String text) {
        if ((text == null) || (text.length() <= 0) || text.equalsIgnoreCase("null")) {
            return new DateTime(1977, 1, 1, 1, 1).toString(dateTimeFormat);
        } else {
            return text;
        }
    }

    public static boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^\\w+([-.]\\w+)*@\\w+([-]\\w+)*\\.(\\w+([-]\\w+)*\\.)*[a-zA-Z]{2,}$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Joins prefix and suffix with a space when both are shown; otherwise returns the shown one, or an empty string
     * 
     * @param suffix
     *            the suffix text
     * @param prefix
     *            the prefix text
     * @param hasPrefix
     *            true if the prefix is shown
     * @param hasSuffix
     *            true if the suffix is shown
     * @return the resulting text
     */
    public static String joinWithPrefix(String suffix, String prefix, boolean hasPrefix, boolean hasSuffix) {

        // Only the flags decide: a string passed with its flag set is used as is, so a null suffix
        // with both flags true yields the prefix followed by " null".
        if (hasPrefix && hasSuffix) {
            return prefix + " " + suffix;
        } else if (!hasSuffix) {
            if (hasPrefix) {
                return prefix;
            } else {
                return "";
            }
        } else {
            return suffix;
        }
    }

    /**
     * The view must already hold editable text; leading and trailing whitespace is removed.
     */
    public static String getTrimmedText(FluEditText rawView) {
        return rawView.getEditableText().toString().trim();
    }

    public static SpannableString strikethroughText(String dirtyText) {
        if (isEmptyOrNull(dirtyText)) {
            return new SpannableString("");
        }
        SpannableString spannableText = new SpannableString(dirtyText);
        StrikethroughSpan strikeThroughSpan = new StrikethroughSpan();
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted later at either edge is not
        // struck through; the other builders here use the same flag.
        spannableText.setSpan(strikeThroughSpan, 0, spannableText.length(), 33);
        return spannableText;
    }

    /**
     * This wrapper and the ones that follow pass a fixed entity type code and the entity to
     * EntityDetailSpan, then let buildClickableSpan lay out the text with the entity's name as the
     * target.
     */
    public static SpannableStringBuilder buildPersonSpan(Context context, String baseText, ContactPerson person,
                                                         boolean useEnglish, String fusName) {
        return buildClickableSpan(context, baseText, person.getName(), new EntityDetailSpan(context,
                10,
                person), useEnglish, fusName);
    }
    public static SpannableStringBuilder buildCompanySpan(Context context, String baseText, ContactCompany company,boolean useEnglish, String fusName) {
        return buildClickableSpan(context, baseText, company.getCompanyName(), new EntityDetailSpan(context,
                11,
                company), useEnglish, fusName);
    }
    public static SpannableStringBuilder buildEntitySpan(Context context, String baseText, String entityName,
                                                         int entityType, EntityImpl entity) {
        return buildClickableSpan(context, baseText, entityName, new EntityDetailSpan(context, entityType,
                entity), false, null);
    }

    /**
     * The id goes into the same EntityDetailSpan argument position that buildEntitySpan uses for
     * its entity type.
     */
    public static SpannableStringBuilder buildEntitySpanById(Context context, String baseText, int entityId,
                                                             String entityName, EntityImpl entity) {
        return buildClickableSpan(context, baseText, entityName, new EntityDetailSpan(context, entityId,
                entity), false, null);
    }

    /**
     * Produces suffix, separator, stageId, separator, stageValue, with two spaces around each
     * separator. stageId gets the EntityDetailSpan built with the extra true argument and
     * stageValue the plain one, both with the same type and entity.
     */
    public static SpannableStringBuilder buildStageSpan(Context context, String suffix, String stageId, String    stageValue, int opportunityDetail,
                                                        EntityImpl opportunity) {
        String baseText = suffix + "  " + separatorIcon + "  ";
        SpannableStringBuilder buffer = new SpannableStringBuilder(baseText);

        int start = buffer.length();
        buffer.append(stageId);
        buffer.setSpan(new EntityDetailSpan(context, opportunityDetail, true, opportunity), start, buffer.length(), 33);
        baseText = "  " + separatorIcon + "  ";
        buffer.append(baseText);

        start = buffer.length();
        buffer.append(stageValue);
        buffer.setSpan(new EntityDetailSpan(context, opportunityDetail, opportunity), start, buffer.length(), 33);

        // set icons
        Matcher matcher = separatorPattern.matcher(buffer.toString());
        while (matcher.find()) {
            buffer.setSpan(new FontAwesomeSpan(context.getResources().getColor(R.color.dashboard2_icon)), matcher
                .start(), matcher.end(), 33);
        }

        return buffer;
    }

    /**
     * With a null aboutEntity only baseText is returned. Otherwise the about label, a space and
     * aboutTxt are appended, and only aboutTxt is clickable.
     */
    public static SpannableStringBuilder buildAboutSpan(Context context, String baseText, int entityType, String aboutTxt, EntityImpl aboutEntity) {

        SpannableStringBuilder buffer = new SpannableStringBuilder(baseText);
        if (aboutEntity != null) {
            buffer.append(context.getString(R.string.task_about) +
                    " ");
            int start = buffer.length();
            buffer.append(aboutTxt);
            buffer.setSpan(new EntityDetailSpan(context, entityType , aboutEntity), start, buffer.length(), 33);
        }
        return buffer;
    }

    /**
     * Picks one of two layouts. By default the text is suffix, separator and target, with the
     * target clickable. When AndroidUtils.isChinese is true and either useEnglish is set or
     * fusName is present, the target comes first, then joining text and the bullet icon. fusName,
     * or the target when fusName is empty, is then appended at the end.
     */
    public static SpannableStringBuilder buildClickableSpan(Context context, String suffix, String target,
                                                            ClickableSpan clickableSpan, boolean useEnglish,
                                                            String fusName) {
        int targetLength = target.length();
        boolean isChinese = AndroidUtils.isChinese(context);
        String baseText;
        // in Chinese with an owner the target comes first, followed by the bullet icon
        boolean targetFirst;
        if (isChinese && (useEnglish || !isEmptyOrNull(fusName))) {
            baseText = target + " 由 " + bulletIcon + "  ";
            targetFirst = true;
        } else {
            baseText = suffix + "  " + separatorIcon + "  ";
            targetFirst = false;
        }
        // Example for the default layout: suffix "Called" gives a baseText of length 6 + 2 + 1 + 2
        // = 11, so the clickable target runs from 11 to the end.
        int spanStart = baseText.length();

        SpannableStringBuilder buffer = new SpannableStringBuilder(baseText);

        // set icons
        if (targetFirst) {
            // Icons are styled before anything is appended, so only baseText is matched; in the
            // target-first layout the target at its head is skipped.
            Matcher matcher = bulletPattern.matcher(baseText);
            matcher.region(targetLength, baseText.length());
            while (matcher.find()) {
                buffer.setSpan(new IconFontSpan(context.getResources().getColor(R.color.dashboard2_icon)),
                               matcher.start(), matcher.end(), 33);
            }
        } else {
            Matcher matcher = separatorPattern.matcher(baseText);
            while (matcher.find()) {
                buffer.setSpan(new FontAwesomeSpan(context.getResources().getColor(R.color.dashboard2_icon)),
                               matcher.start(), matcher.end(), 33);
            }
        }

        if (buffer == null || target == null) {
            return buffer;
        }

        if (targetFirst) {
            if (isEmptyOrNull(fusName)) {
                buffer.append(target);
            } else {
                buffer.append(fusName);
            }
            // In this layout the click covers the leading target, not the appended name. Target
            // "Ann" with fusName "Bob" gives Ann, the joining text and bullet, then Bob, with only
            // characters 0 to 3 clickable.
            buffer.setSpan(clickableSpan, 0, targetLength, 33);
        } else {
            buffer.append(target);
            buffer.setSpan(clickableSpan, spanStart, buffer.length(), 33);
        }

        return buffer;
    }

    /**
     * Same as the other wrappers, with the deal's name as the target and the deal's own type code.
     */
    public static SpannableStringBuilder buildDealSpan(Context context, String baseText, Deal deal, boolean useEnglish, String fusName) {
        return buildClickableSpan(context, baseText, deal.getName(), new EntityDetailSpan(context, 12, deal), useEnglish, fusName);
    }

    public static SpannableStringBuilder buildLeadSpan(Context context, String baseText, Lead lead, String fusName) {
        return buildClickableSpan(context, baseText, lead.getFullName(), new EntityDetailSpan(context, 13, lead), false, null);
    }

    /**
     * Uses the lead-style spans and adds no won or lost mark; buildStageMoveSpanFlagged uses the
     * deal-style spans and may add one.
     */
    public static SpannableStringBuilder buildStageMoveSpan(Context context, String baseText, String stageName, String dealName, int accountId) {
        return buildStageMoveSpanFull(context, baseText, stageName, dealName, false, false, false, accountId);

    }

    public static SpannableStringBuilder buildStageMoveSpanFlagged(Context context, String baseText, String stageName,
                                                                   String dealName, int accountId, boolean won,
                                                                   boolean lost) {
        return buildStageMoveSpanFull(context, baseText, stageName, dealName, true, won, lost, accountId);
    }

    /**
     * Layout is baseText, the move label, stageName, separator, an optional won or lost mark, then
     * dealName. addDealSpan selects type code 12 with DealStageSpan or 13 with LeadStatusSpan, and
     * accountId goes to the EntityDetailSpan on stageName.
     */
    public static SpannableStringBuilder buildStageMoveSpanFull(Context context, String baseText, String stageName,
                                                                String dealName, boolean addDealSpan,
                                                                boolean isDealWon, boolean isDealLost,
                                                                int accountId) {

        baseText += " " + context.getString(R.string.stage_move) + " ";
        SpannableStringBuilder buffer = new SpannableStringBuilder(baseText);

        int start = buffer.length();
        buffer.append(stageName);
        if (addDealSpan) {
            buffer.setSpan(new EntityDetailSpan(context, 12, accountId), start,
                           buffer.length(), 33);
        } else { // otherwise it was a lead
            buffer.setSpan(new EntityDetailSpan(context, 13, accountId), start,
                           buffer.length(), 33);
        }

        baseText = "  " + separatorIcon + "  ";
        buffer.append(baseText);

        // set icons
        Matcher matcher = separatorPattern.matcher(buffer.toString());
        while (matcher.find()) {
            // Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE rather than the 33 used elsewhere, so text
            // inserted right at a separator's start would take the icon style.
            buffer.setSpan(new FontAwesomeSpan(context.getResources().getColor(R.color.dashboard2_icon)), matcher
                .start(), matcher.end(), 17);
        }

        // Won takes precedence when both flags are set. Each replacement swaps one character for
        // one, so match offsets taken from the earlier string stay valid while the loop edits the
        // buffer.
        if (isDealWon || isDealLost) {
            buffer.append(spacerIcon);
            matcher = spacerPattern.matcher(buffer.toString());
            while (matcher.find()) {
                buffer.setSpan(new FontAwesomeSpan(), matcher.start(), matcher.end(), 33);
                if (isDealWon) {
                    buffer.replace(matcher.start(), matcher.end(),
                                   Character.toString('\uf058'));
                } else {
                    buffer.replace(matcher.start(), matcher.end(),
                                   Character.toString('\uf057'));
                }
            }
        }

        // start is read after any mark is added, so the status span covers only dealName.
        start = buffer.length();

        // add stage
        if (addDealSpan) {
            buffer.append(dealName);
            buffer.setSpan(new DealStageSpan(context, dealName), start, buffer.length(), 33);
        } else {
            buffer.append(dealName);
            buffer.setSpan(new LeadStatusSpan(context, dealName), start, buffer.length(), 33);
        }

        return buffer;
    }

    /**
     * Splits on commas without trimming. An entry that fails to parse, such as "x" or " 2", is
     * printed and left as 0, so "1,x,3" gives [1, 0, 3]. Null, empty or "null" input gives an
     * empty array.
     */
    public static int[] parseIntList(String joinedIds) {
        int[] results;
        if (!isEmptyOrNull(joinedIds)) {
            String[] temp = joinedIds.split(",");
            results = new int[temp.length];
            for (int i = 0; i < temp.length; i++) {
                try {
                    results[i] = Integer.parseInt(temp[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            results = new int[0];
        }
        return results;
    }

    /**
     * Drops the last character of a builder longer than one character; a builder of length 0 or 1
     * comes back unchanged.
     */
    public static String trimTrailingComma(StringBuilder sb) {
        if (sb.length() > 1) {
            return sb.substring(0, sb.length() - 1);
        } else {
            return sb.toString();
        }
    }

    /**
     * Order follows the set's iteration order, so {1, 2} gives "1,2"; a null or empty set gives
     * "".
     */
    public static String joinIntegerSet(Set<Integer> integerSet) {
        if (integerSet != null && integerSet.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i : integerSet) {
                sb.append(i).append(",");
            }
            return trimTrailingComma(sb);
        }
        return "";
    }

    /**
     * A null value leaves the key absent instead of storing anything, so readers fall back to
     * their own default.
     */
    public static void putOptionalInt(Bundle bundle, Integer raw, String key) {
        if (raw != null) {
            bundle.putInt(key, raw);
        }
    }

    public static void putOptionalString(Bundle bundle, String raw, String key) {
        if (raw != null) {
            bundle.putString(key, raw);
        }
    }

    /**
     * Uses the same test as isEmptyOrNull and returns "" wherever that method would return true.
     */
    public static String nullToEmpty(String raw) {
        if ((raw == null) || "null".equalsIgnoreCase(raw) || (raw.length() <= 0)) {
            return "";
        }
        return raw;
    }

    /**
     * Puts the pending text from BaseApplication into the activity's FluEditText with the matching
     * id, moves the cursor to the end, then clears the id so the text is applied once. A null or 0
     * id does nothing, and if no such view exists the id stays pending.
     */
    public static void applyVoiceInput(Activity activity) {
        if (BaseApplication.getEditId()!=null&&(Integer)BaseApplication.getEditId()!= 0) {
            FluEditText matchedView = (FluEditText) activity.findViewById((Integer)BaseApplication.getEditId());
            if (matchedView != null) {
                matchedView.setVoiceText((String) BaseApplication.getEditContent());
                matchedView.setSelection(matchedView.getText().length());
                BaseApplication.setEditId(null);
            }
        }
    }
    /**
     * The stored id is only checked to be non-null and non-zero; the given field receives the text
     * and the id is cleared.
     */
    public static void applyVoiceInputToField(FluEditText matchedView) {
        if (BaseApplication.getEditId()!=null&& (Integer)BaseApplication.getEditId()!= 0 && matchedView != null) {

            if (matchedView != null) {
                matchedView.setVoiceText((String) BaseApplication.getEditContent());
                matchedView.setSelection(matchedView.getText().length());
                BaseApplication.setEditId(null);
            }
        }
    }
}
