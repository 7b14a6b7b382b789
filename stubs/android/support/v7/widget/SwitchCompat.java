package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Stand-in for appcompat-v7's SwitchCompat: the framework android.widget.Switch.
 */
public class SwitchCompat extends Switch {

    /**
     * The real SwitchCompat extends CompoundButton, not android.widget.Switch, so instanceof
     * Switch holds here only.
     */
    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
