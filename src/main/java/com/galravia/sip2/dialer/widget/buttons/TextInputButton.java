/*
 * Button bound to a TextView that it edits by appending a character, deleting the last character
 * or clearing all text. The TextView must be linked with setTextView before any edit; the link is
 * dropped when the button leaves the window.
 */
package com.galravia.sip2.dialer.widget.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galravia.sip2.widget.Button;

public class TextInputButton extends Button {  
    private TextView textView;  
    
    public TextInputButton(Context context) {   
        super(context);  
    }  
    
    public TextInputButton(Context context, AttributeSet attrs) {   
        super(context, attrs);  
    }  
    
    public TextInputButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setTextView(TextView textView) {
        this.textView = textView;
    }
    
    public TextView getTextView() {
        return textView;
    }
    
    public void appendText(String character) {
        textView.append(character);
    }
    
    public void deleteLastChar() {
        String text = textView.getText().toString();
        
        // Returning early on empty text keeps substring from being called with an end index of -1.
        if (text.length() == 0) return; 
        
        text = text.substring(0, text.length() - 1);
        
        // For example, "12" becomes "1", while "1" becomes empty and the view is set to null.
        if (text.length() <= 0) {
            textView.setText(null);
        } else {
            textView.setText(text);
        }
    }
    
    public void clearText() {
        textView.setText(null);
    }
    
    @Override  
    public void onDetachedFromWindow(){   
        super.onDetachedFromWindow();  
        // Edits after detaching need setTextView to be called again, because the text view
        // reference is now null.
        textView = null;  
    }
}
