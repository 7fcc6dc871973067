package net.frakbot.jumpingbeans;

import android.animation.ValueAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;
import android.widget.TextView;

/**
 * Stand-in for JumpingBeans, which no registry serves: the chosen characters of a TextView jump
 * one after the other in a loop until stopJumping puts the text back as it was.
 */
public final class JumpingBeans {

    private final TextView textView;
    private final CharSequence text;
    private final ValueAnimator animator;

    private JumpingBeans(TextView textView, CharSequence text, ValueAnimator animator) {
        this.textView = textView;
        this.text = text;
        this.animator = animator;
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public void stopJumping() {
        animator.cancel();
        textView.setText(text);
    }

    public static final class Builder {
        private final TextView textView;
        private int start, end;
        private int loopDuration = 1300;

        Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder makeTextJump(int start, int end) {
            // No range check is made here, unlike JumpingBeans, which throws
            // IllegalArgumentException for a start not before end or a range outside the text;
            // here such a range fails only in build, or sets no spans when start equals end.
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setLoopDuration(int loopDuration) {
            this.loopDuration = loopDuration;
            return this;
        }

        public JumpingBeans build() {
            CharSequence text = textView.getText();
            SpannableString spannable = new SpannableString(text);
            final JumpSpan[] spans = new JumpSpan[end - start];
            for (int i = 0; i < spans.length; i++) {
                spans[i] = new JumpSpan();
                spannable.setSpan(spans[i], start + i, start + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(loopDuration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(animation -> {
                float fraction = (float) animation.getAnimatedValue();
                for (int i = 0; i < spans.length; i++) {
                    // Each character rises and falls in its own slice of the loop.
                    float local = fraction * spans.length - i;
                    spans[i].shift = local > 0 && local < 1 ? (int) (Math.sin(local * Math.PI) * textView.getTextSize() / 3) : 0;
                }
                textView.invalidate();
            });
            textView.setText(spannable);
            animator.start();
            return new JumpingBeans(textView, text, animator);
        }
    }

    static final class JumpSpan extends SuperscriptSpan {
        int shift;

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.baselineShift -= shift;
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
        }
    }
}
