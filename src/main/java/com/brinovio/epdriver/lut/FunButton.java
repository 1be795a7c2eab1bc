package com.brinovio.epdriver.lut;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * The CheckBox of a tool with several states, each with its drawable and its data. The activities
 * call performMyClick from the check listener, so every tap moves to the next state.
 */
public class FunButton extends CheckBox {
    private final List<Integer> mDrawables = new ArrayList<>();
    private final List<Object> mData = new ArrayList<>();
    private int mIndex = 0;

    public FunButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a state; the first one added is shown at once.
     */
    public void addData(int drawableRes, Object data) {
        mDrawables.add(drawableRes);
        mData.add(data);
        if (mDrawables.size() == 1) {
            setButtonDrawable(drawableRes);
        }
    }

    /**
     * Moves to the next state, back to the first after the last, and shows its drawable.
     */
    public void performMyClick() {
        mIndex = (mIndex + 1) % mData.size();
        setButtonDrawable(mDrawables.get(mIndex));
    }

    public int getIndex() {
        return mIndex;
    }

    public Object getData() {
        return mData.get(mIndex);
    }
}
