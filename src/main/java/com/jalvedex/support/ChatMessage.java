package com.jalvedex.support;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.jalvedex.Papaya;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns raw chat text into a spannable with emoticon images, a picture marker and a styled time
 * suffix.
 */
public final class ChatMessage {

    private static Pattern emoticonPattern       = null;
    private static String[] emoticonCodes        = { ":)", ":D", ":p", ":(", ":'(", "|-)", ":@", ":s", ":o", ":$", "(y)", "(n)", "(h)", "8o|", "(l)" };
    /**
     * 15 text codes plus 27 numbered codes fill indices 0 to 41; the picture marker is appended at
     * index 42.
     */
    private static ArrayList emoticonList        = new ArrayList(42);
    private static HashMap emoticonMap           = new HashMap(42);

    static {
        int i;
        for (i = 0; i < emoticonCodes.length; i++) {
            emoticonList.add(emoticonCodes[i]);
            emoticonMap.put(emoticonCodes[i], "e" + i);
        }
        // Numbered emoticons fill the slots after the text codes
        for (i = emoticonCodes.length; i < 42; i++) {
            String name = "[~" + (i - emoticonCodes.length) + "~]";
            emoticonList.add(name);
            emoticonMap.put(name, "e" + i);
        }
        // Must stay last in the list: the constructor takes size() - 1 to get this marker.
        emoticonList.add("[~pic~]");
        emoticonMap.put("[~pic~]", "photo");
    }

    private long timestamp                      = 0L;
    private String time;
    private String monthDay;
    private int year;
    private int month;
    private int day;
    private int color                           = 0;
    private String pictureUri;
    String marketUri;
    public int type;
    public ChatCard target;
    public CharSequence content;

    public ChatMessage() {
    }

    public ChatMessage(int type, ChatCard target, CharSequence content, int color, long timestamp) {
        this.type = type;
        this.target = target;
        this.color = color;
        this.timestamp = timestamp;
        translateTimeToString(this.timestamp);

        // A picture message is swapped for a fixed notice that embeds the picture marker, so it
        // renders as an image.
        if (content instanceof String) {
            pictureUri = parseUri((String) content);
            this.content = parseEmoticonEnd((String) (pictureUri != null ? Papaya.getString("chat_msg_just_sent_picture")
                    + (String) emoticonList.get(emoticonList.size() - 1) + Papaya.getString("chat_msg_tap_view")
                    : content),new StringBuilder("    ").append(time).toString());
        } else {
            this.content = content;
        }
    }

    /**
     * The alternation covers all 43 entries, 0 to 42, and each is quoted so that characters like
     * ')' and '|' match literally.
     */
    private static void buildPattern() {
        StringBuilder buffer = new StringBuilder(168);
        buffer.append('(');
        int i = 0;
        // Keep 43 in step with the list size; a larger bound would run past the end of the list.
        while (i < 43) {
            buffer.append(Pattern.quote(getEmoticonString(i)));
            if (i < 42) {
                buffer.append('|');
            }
            i++;
        }
        buffer.append(')');
        emoticonPattern = Pattern.compile(buffer.toString());
    }

    public static String getEmoticonString(int index) {
        return (String) emoticonList.get(index);
    }

    /**
     * "[Picture " is 9 characters, so substring(9, ...) starts just after it; the result is null
     * when there is no closing bracket.
     */
    public static String parseUri(String msg) {
        if (msg != null && msg.startsWith("[Picture ")) {
            int bracket = msg.indexOf(']');
            if (bracket != -1) {
                return msg.substring(9, bracket).trim();
            }
        }
        return null;
    }

    private void translateTimeToString(long value) {
        Calendar cld = Calendar.getInstance();
        // A zero timestamp means the current time.
        if (value == 0) {
            value = cld.getTimeInMillis();
        }
        Date date = new Date(value);
        year = StringUtils.getYear(date);
        month = StringUtils.getMonth(date);
        day = StringUtils.getDay(date);
        if (StringUtils.date2String("HH:mm", date) != null) {
            time = StringUtils.date2String("HH:mm", date);
            monthDay = StringUtils.date2String("MMM d", date);
        } else {
            time = "";
            monthDay = "";
        }
    }

    public final int getColor() {
        return color;
    }

    public final int getDay() {
        return day;
    }

    public final int getMonth() {
        return month;
    }

    public final String getMonthDay() {
        return monthDay;
    }

    public final String getTime() {
        return time;
    }

    public final int getYear() {
        return year;
    }

    public final CharSequence parseEmoticon(String message) {
        return parseEmoticon(message, null);
    }

    /**
     * The prefix is joined on before matching, so emoticons inside it also become images.
     */
    public final CharSequence parseEmoticon(String message, String prefix) {
        if (message == null) {
            return null;
        }

        // The pattern is built lazily on first use and then shared by all instances.
        if (emoticonPattern == null) {
            buildPattern();
        }

        if (prefix != null) {
            message = prefix + message;
        }
        SpannableString spannableString = new SpannableString(message);
        Matcher matcher = emoticonPattern.matcher(message);
        int i = 0;
        while (matcher.find()) {
            // At most 500 emoticons become images; any text after that stays plain.
            if (++i <= 500) {
                int drawableID = R.drawableID((String) emoticonMap.get(matcher.group()));
                Drawable drawable = Papaya.getApplicationContext().getResources().getDrawable(drawableID);
                // The image is 25 scaled units square and aligned to the text baseline.
                drawable.setBounds(0, 0, ViewUtils.rp(25), ViewUtils.rp(25));
                spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                return spannableString;
            }
        }
        return spannableString;
    }

    /**
     * Type 4 messages carry a market link, which is stripped out and held in marketUri. The suffix
     * is appended after that and styled separately.
     */
    public final CharSequence parseEmoticonEnd(String message, String suffix) {
        if (message == null) {
            return null;
        }

        if (type == 4) {
            // If either marker is missing, indexOf returns -1 and substring throws; the message
            // then becomes empty.
            try {
                int urlStart = message.indexOf("<a href=papaya://openMarket?");
                int urlEnd = message.indexOf(" msg=");
                marketUri = message.substring(urlStart + "<a href=papaya://openMarket?".length(), urlEnd);

                urlStart = message.indexOf(" msg=");
                urlEnd = message.indexOf("></a>");
                message = message.substring(urlStart + " msg=".length(), urlEnd);
            } catch (Exception e) {
                Logger.w(e, "parse URL error");
                message = "";
            }
        }

        if (emoticonPattern == null) {
            buildPattern();
        }
        if (suffix != null) {
            message = message + suffix;
        }

        SpannableString spannableString = new SpannableString(message);
        Matcher matcher = emoticonPattern.matcher(message);
        int count = 0;
        while (matcher.find()) {
            if (++count <= 500) {
                int drawableID = R.drawableID((String) emoticonMap.get(matcher.group()));
                Drawable drawable = Papaya.getApplicationContext().getResources().getDrawable(drawableID);
                // Shifted up 1 unit and aligned to the bottom, unlike parseEmoticon.
                drawable.setBounds(0, -ViewUtils.rp(1), ViewUtils.rp(25), ViewUtils.rp(25) - ViewUtils.rp(1));
                spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                break;
            }
        }

        // The whole message, suffix included, becomes clickable and opens the market link.
        if (type == 4 && !StringUtils.isEmpty(message)) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public final void onClick(View v) {
                    ViewUtils.openExternalUri(Papaya.getApplicationContext(), marketUri);
                }
            }, 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Styling starts 3 characters into the suffix. With the "    HH:mm" suffix this covers one
        // space plus the time.
        if (suffix != null) {
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), message.length() - suffix.length() + 3, message.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(ViewUtils.rp(15)), message.length() - suffix.length() + 3, message.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setDay(int day) {
        this.day = day;
    }

    public final void setMonth(int month) {
        this.month = month;
    }

    public final void setMonthDay(String monthDay) {
        this.monthDay = monthDay;
    }

    public final void setYear(int year) {
        this.year = year;
    }

}
