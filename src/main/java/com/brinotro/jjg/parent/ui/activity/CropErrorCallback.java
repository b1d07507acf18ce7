/*
 * Finishes the crop step. Code 0 returns outPath to the caller, while codes 40000 and 100000 show
 * a system error toast. Every other code only closes the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class CropErrorCallback implements ResultCallback {

    CropErrorCallback(CropImageActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException errorcodeexception, Bundle bundle) {
        activity.dismissDialog();
        switch (resultCode) {
            case 0:
                activity.setResultAndFinish(activity.outPath);
                break;

            case 40000:
            case 100000:
                activity.toast.showMessage(activity.getResources().getString(R.string.system_error));
                break;
        }
    }

    final CropImageActivity activity;
}
