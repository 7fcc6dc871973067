package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for EasyFlipView, which no registry serves: a FrameLayout whose first child is the back
 * side and whose second child is the front side. flipTheView shows the other side and reports it.
 */
public class EasyFlipView extends FrameLayout {

    public enum FlipState { FRONT_SIDE, BACK_SIDE }

    public interface OnFlipAnimationListener {
        void onViewFlipCompleted(EasyFlipView easyFlipView, FlipState newCurrentSide);
    }

    private FlipState currentSide = FlipState.FRONT_SIDE;
    private OnFlipAnimationListener onFlipListener;

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showSide();
    }

    public void setOnFlipListener(OnFlipAnimationListener onFlipListener) {
        this.onFlipListener = onFlipListener;
    }

    public void flipTheView() {
        currentSide = currentSide == FlipState.FRONT_SIDE ? FlipState.BACK_SIDE : FlipState.FRONT_SIDE;
        // The side changes at once and the listener runs before flipTheView returns, where
        // EasyFlipView plays a flip animation and reports only when it ends.
        showSide();
        if (onFlipListener != null) {
            onFlipListener.onViewFlipCompleted(this, currentSide);
        }
    }

    private void showSide() {
        getChildAt(0).setVisibility(currentSide == FlipState.BACK_SIDE ? View.VISIBLE : View.GONE);
        getChildAt(1).setVisibility(currentSide == FlipState.FRONT_SIDE ? View.VISIBLE : View.GONE);
    }
}
