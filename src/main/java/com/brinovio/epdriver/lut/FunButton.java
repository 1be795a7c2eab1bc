package com.brinovio.epdriver.lut;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

// SKELETON: to be written (issue 5)
public class FunButton extends CheckBox {
    public FunButton(Context context, AttributeSet attrs) { super(context, attrs); }
    public void addData(int drawableRes, Object data) { }
    public void performMyClick() { }
    public int getIndex() { return 0; }
    public Object getData() { return null; }
}
