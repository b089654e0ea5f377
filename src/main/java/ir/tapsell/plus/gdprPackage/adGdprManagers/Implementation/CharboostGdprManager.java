/*
 * Passes a user's GDPR choice to the Chartboost SDK as a data-use consent, then stores it through
 * the inherited status setter. setConsent is the only method here with an effect; getExtra returns
 * null and isGDPRApproved defers to the superclass.
 */
package ir.tapsell.plus.gdprPackage.adGdprManagers.Implementation;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Privacy.model.GDPR;

import ir.tapsell.plus.gdprPackage.adGdprManagers.GeneralGdprManager;
import ir.tapsell.plus.oa1;
import ir.tapsell.plus.ql1;
import ir.tapsell.plus.ww1;

public class CharboostGdprManager extends GeneralGdprManager {

    private static final String TAG = "CharboostGdprManager";

    public ww1 getExtraHolder() {
        return null;
    }

    @Override
    public Object getExtra() {
        // The holder's result is discarded, so callers always get null.
        getExtraHolder();
        return null;
    }

    @Override
    public boolean isGDPRApproved() {
        return super.isGDPRApproved();
    }

    @Override
    public void setConsent(@Nullable Context context, boolean isGDPRApproved) {
        // Chartboost consent needs both the advertising id client and the Chartboost SDK on the classpath
        if (ql1.f("com.google.android.gms.ads.identifier.AdvertisingIdClient") && ql1.f("com.chartboost.sdk.Chartboost")) {

            // Approval maps to BEHAVIORAL and refusal to NON_BEHAVIORAL, so false still sends a
            // consent object.
            GDPR.GDPR_CONSENT isAllowed = isGDPRApproved ? GDPR.GDPR_CONSENT.BEHAVIORAL : GDPR.GDPR_CONSENT.NON_BEHAVIORAL;
            GDPR gdpr = new GDPR(isAllowed);
            Chartboost.addDataUseConsent(context, gdpr);
            // The status is stored only on this branch, after the consent reaches Chartboost. When
            // either class check fails, the earlier status stays unchanged.
            super.setGdprStatus(isGDPRApproved);
        } else {
            oa1.d(TAG, "chartboost imp error");
        }
    }
}
