/*
 * Routes title-bar taps in the first sign-in guide. The left zone goes back, and the right zone
 * either advances from step 0 or, on step 1, saves the profile only if the input validates. Other
 * steps and zones do nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

final class TitleBarListener implements TitleZoneListener {
    TitleBarListener(GuideFirstSignInActivity guideFirstSignInActivity) {
        activity = guideFirstSignInActivity;
    }

    final GuideFirstSignInActivity activity;

    @Override
    public final void onZoneClick(TitleZone titleZone) {
        switch (titleZone) {
            case LEFT :
                activity.onBackPressed();
                return;
            case RIGHT :
                switch (activity.step) {
                    case 0 :
                    	activity.goNextStep();
                        return;

                    case 1 :
                        if (GuideFirstSignInActivity.validateProfileInput(activity)) {
                        	GuideFirstSignInActivity.saveProfile(activity);
                        }
                        return;
                }
        }
    }
}
