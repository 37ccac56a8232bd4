package com.lanrato.h5gamessdk.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the H5 SDK's dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * The string resId formatted with formatArgs, from the dialog's context.
     */
    public String getString(int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }
}
