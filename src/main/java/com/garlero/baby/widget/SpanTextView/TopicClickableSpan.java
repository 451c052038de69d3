/*
 * Colors a topic span and, when it is clicked, passes the exact text it covers to a listener.
 */
package com.garlero.baby.widget.SpanTextView;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 话题（#话题#）的点击，把点中的话题文字交给监听
 */
public class TopicClickableSpan extends ClickableSpan {

    private static final int TOPIC_COLOR = 0xff4a90e2;

    public interface TopicClickListener {
        void onTopicClick(String topic);
    }

    private final TopicClickListener listener;

    public TopicClickableSpan(TopicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // Without a listener or a TextView there is nothing to report to, so the click is ignored.
        if (listener == null || !(widget instanceof TextView)) {
            return;
        }
        CharSequence text = ((TextView) widget).getText();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            // The bounds are read from the text itself, so the reported topic is exactly the
            // characters the span covers, including any # marks inside it.
            listener.onTopicClick(spanned.subSequence(spanned.getSpanStart(this), spanned.getSpanEnd(this)).toString());
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(TOPIC_COLOR);
        // Turning off the underline overrides ClickableSpan's default link styling.
        ds.setUnderlineText(false);
    }
}
