/*
 * Click listener that ignores every click; subclasses override onClick.
 */
package com.bravelin.haktoys;

import android.view.View;

public class BaseClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {

    }
}
