/*
 * Formats a phone number in the given EditText by inserting spaces at index 3 and 8, turning
 * "13812345678" into "138 1234 5678". getContent returns the text with every space removed.
 */
package com.welnotix.android.widget.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 对手机号码文本进行的模型的相关对象
 */
public class PhoneTextWatcher implements TextWatcher {
    /**
     * 输入框
     */
    private EditText editText;
    /**
     * 上一次内容的长度
     */
    private int lastContentLength;
    /**
     * 是否删除
     */
    private boolean isDelete;

    public PhoneTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 当前文本框内容的StringBuffer
        StringBuffer contentStringBuffer = new StringBuffer(s);
        //是否是增加手机号码节点
        if(s.length() >= 4 && s.toString().toCharArray()[3] != ' ') {
        	// Only one space is added per call. Pasting "13812345678" gives "138 12345678" here,
        	// and index 8 then holds '5', so a later call is needed to add the second space.
        	contentStringBuffer.insert(3, ' ');
        	setContent(contentStringBuffer);
        	return;
        }
        if(s.length() >= 9 && s.toString().toCharArray()[8] != ' ') {
        	contentStringBuffer.insert(8, ' ');
        	setContent(contentStringBuffer);
        }
    }
    
    /**
     * 设置输入框中的文字
     * @param contentStringBuffer
     */
    private void setContent(StringBuffer contentStringBuffer){
    	try {
    		editText.setText(contentStringBuffer.toString());
    		// Places the cursor at the end, after the inserted space.
    		editText.setSelection(contentStringBuffer.length());
		} catch (Exception e) {
		}
    }
    
    public String getContent(){
    	return editText.getText().toString().replaceAll(" ", "");
    }
}
