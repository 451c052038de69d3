/*
 * Turns plain text into styled text. buildEmojiSpannable draws tags such as "[f012]" as drawable
 * images, and addTopicSpans marks text between "#" signs as clickable topics sharing one listener.
 * Both return a new empty builder for empty input; addTopicSpans changes and returns the builder
 * it receives, so the two can be chained.
 */
package com.garlero.baby.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.garlero.baby.BaseApplication;
import com.garlero.baby.widget.SpanTextView.TopicClickableSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableUtil {

    public static SpannableStringBuilder buildEmojiSpannable(String input,
                                                             BitmapFactory.Options options) {
        SpannableStringBuilder spannable = null;
        if (TextUtils.isEmpty(input) || options == null) {
            spannable = new SpannableStringBuilder();
        } else {
            spannable = new SpannableStringBuilder(input);
            // Matches "[f", exactly three digits and "]", e.g. "[f012]".
            String regexp = "(\\[f)\\d{3}(\\])";
            Pattern p = Pattern.compile(regexp);
            Matcher m = p.matcher(input);

            String picName = null;
            Bitmap fullSizeBitmap = null;
            ImageSpan span = null;

            while (m.find()) {
                String textTag = m.group();
                // Strips the brackets, so "[f012]" becomes "f012", which is looked up as a
                // drawable name in the app's own package.
                picName = textTag.substring("[".length(), textTag.length()
                        - "]".length());
                // The caller's options are passed to the decoder, so the caller controls sampling
                // and scaling.
                fullSizeBitmap = BitmapFactory.decodeResource(BaseApplication.getContext()
                                .getResources(),
                        BaseApplication.getContext()
                                .getResources()
                                .getIdentifier(picName, "drawable",
                                        BaseApplication.getContext().getPackageName()),
                        options);

                span = new ImageSpan(BaseApplication.getContext(), fullSizeBitmap);

                // The span covers the whole tag, so the tag text is drawn as the image;
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
                spannable.setSpan(span, m.start(), m.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }


    /**
     * 添加话题标签的图层
     *
     * @param spannable
     * @param listener
     * @return
     */
    public static SpannableStringBuilder addTopicSpans(SpannableStringBuilder spannable,
                                                       TopicClickableSpan.TopicClickListener listener) {
        if (TextUtils.isEmpty(spannable)) {
            spannable = new SpannableStringBuilder();
        } else {
            // A "#", one non-"#" character, then at least one more character, newlines included,
            // taken lazily up to the next "#"; "#ab#" is one topic, while "#c#" alone does not
            // match.
            String regex = "#[^#][\\s\\S]+?#";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(spannable);
            while (m.find()) {
                // A new span is made for each match because setting an already attached span
                // object moves it instead of adding a second one.
                TopicClickableSpan span = new TopicClickableSpan(listener);
                spannable.setSpan(span, m.start(), m.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannable;
    }

}
