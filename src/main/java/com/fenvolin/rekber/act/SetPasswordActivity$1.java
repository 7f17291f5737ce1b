/*
 * Watches the password field. After each edit it enables commitButton only if this field and the
 * confirm field both hold at least 6 characters, and disables it otherwise. It mirrors the confirm
 * watcher, so an edit in either field re-checks both lengths, and the null check lets it run while
 * the button is unbound.
 */
package com.fenvolin.rekber.act;

import android.text.Editable;
import android.text.TextWatcher;

class SetPasswordActivity$1 implements TextWatcher
{
    final SetPasswordActivity activity;

    SetPasswordActivity$1(SetPasswordActivity activity)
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
        if ((editable.length() >= 6) && (this.activity.passwordConfirmEdit.getText().length() >= 6))
        {
            if (this.activity.commitButton != null)
                this.activity.commitButton.setEnabled(true);
        }else if(this.activity.commitButton != null)
            this.activity.commitButton.setEnabled(false);
    }
}
