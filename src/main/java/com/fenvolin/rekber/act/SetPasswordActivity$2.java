/*
 * Watches the confirm field and applies the same rule as the password watcher: commitButton is
 * enabled only when both fields have at least 6 characters, so lengths 6 and 5 leave it disabled.
 * Matching and the 16-character limit are checked only in submit.
 */
package com.fenvolin.rekber.act;

import android.text.Editable;
import android.text.TextWatcher;

class SetPasswordActivity$2 implements TextWatcher
{
    final SetPasswordActivity activity;

    SetPasswordActivity$2(SetPasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        if ((editable.length() >= 6) && (this.activity.passwordEdit.getText().length() >= 6))
        {
            if (this.activity.commitButton != null)
                this.activity.commitButton.setEnabled(true);
        }else if(this.activity.commitButton != null)
            this.activity.commitButton.setEnabled(false);
    }
}
