/*
 * Receives the input text only once it passes TextInputDialog's validation.
 */
package com.brinotro.jjg.parent.ui.input;

public interface TextSubmitCallback {
    public void onSubmit(String text);
}
