/*
 * EditText that reports the back key to an optional listener from onKeyPreIme, which runs before
 * an input method handles the key.
 */
package com.ixteto.starlink;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class KeyboardHideListenerEditText extends EditText {
private KeyboardHideListenerEditText.OnKeyboardHideListener onKeyboardHideListener;

public KeyboardHideListenerEditText(Context context) {
super(context);
}

public KeyboardHideListenerEditText(Context context,
AttributeSet attrs) {
super(context, attrs);
}

public KeyboardHideListenerEditText(Context context, AttributeSet attrs, int defStyle) {
super(context, attrs, defStyle);
}

@Override
public boolean onKeyPreIme(int keyCode, KeyEvent event) {
// Only ACTION_UP triggers the listener, so one press notifies once. The event still goes to super,
// so default back handling continues.
if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && this.onKeyboardHideListener != null) {
this.onKeyboardHideListener.onHideKeyBoard(this);
}

return super.onKeyPreIme(keyCode, event);
}

public void setOnKeyboardHideListener(KeyboardHideListenerEditText.OnKeyboardHideListener onKeyboardHideListener) {
this.onKeyboardHideListener = onKeyboardHideListener;
}

public interface OnKeyboardHideListener {
void onHideKeyBoard(View view);
}
}
